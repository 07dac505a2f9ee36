/*
 * Holds the paymode answer as parsed fields with getters only; no setters are declared, so the
 * fields are filled by whatever parses the response. Fields it leaves unset keep Java defaults:
 * null for objects, 0 or false for primitives. The getters hand back the held lists, maps and
 * nested beans themselves. The nested ListBean serves both for each offered channel in list and
 * for the balance channel.
 */
package com.renmera.renmera_pay_center.bean;

import com.renmera.net.model.CommonResponse;

import java.util.List;
import java.util.Map;

/**
 * The cashier's answer for one order (paymode): its price and status, the user's bonus and balance,
 * and the pay channels offered. Amounts are in fen.
 */
public class PayModeBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Everything in the answer sits here; getData returns null when no data was filled in.
     */
    public static class DataBean {
        /**
         * 3 is paid.
         */
        private int orderStatus;
        /**
         * In fen: PriceFormatter.getActualPrice(19900) gives "199.00" for display.
         */
        private double factPrice;
        private double balance;
        /**
         * The balance channel's key. With balance, payAmountMap is keyed by this key, a colon and
         * the channel key.
         */
        private String balanceChannel;
        private ListBean balancePaymentChannel;
        private UsableBonusResp usableBonusResp;
        /**
         * What is left to pay per channel key, or per "balanceChannel:channelKey" with balance.
         */
        private Map<String, Integer> payAmountMap;
        private String smkChannel;
        private String ccbChannel;
        private String cmbChannel;
        /**
         * The page opened once the order is paid.
         */
        private String url;
        private long invalidTime;
        /**
         * The channels offered, each a ListBean; balancePaymentChannel describes the balance
         * channel in the same shape.
         */
        private List<ListBean> list;

        /**
         * OrderStatusEnum.createWithCode maps this code: 1 to STATUS_WAIT_PAY, 3 to
         * STATUS_PAY_SUCESS, and any other to STATUS_OTHER.
         */
        public int getOrderStatus() {
            return orderStatus;
        }

        public double getFactPrice() {
            return factPrice;
        }

        public double getBalance() {
            return balance;
        }

        public String getBalanceChannel() {
            return balanceChannel;
        }

        public ListBean getBalancePaymentChannel() {
            return balancePaymentChannel;
        }

        public UsableBonusResp getUsableBonusResp() {
            return usableBonusResp;
        }

        /**
         * The values are Integer, so get on an absent key returns null, and unboxing that into an
         * int throws NullPointerException.
         */
        public Map<String, Integer> getPayAmountMap() {
            return payAmountMap;
        }

        public String getSmkChannel() {
            return smkChannel;
        }

        public String getCcbChannel() {
            return ccbChannel;
        }

        public String getCmbChannel() {
            return cmbChannel;
        }

        public String getUrl() {
            return url;
        }

        public long getInvalidTime() {
            return invalidTime;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One pay channel (also the balance channel).
         */
        public static class ListBean {
            /**
             * Matched against the keys of payAmountMap, alone or after balanceChannel and a colon.
             */
            private String key;
            private String value;
            private String icon;
            private String describe;
            private List<String> tags;
            /**
             * Paid through the pay gateway (payment); other channels are not supported here.
             */
            private boolean callLekePayment;
            /**
             * Whether the channel can be combined with balance.
             */
            private boolean allowCombined;
            private long discountId;
            /**
             * The share of the price paid with this channel's discount (0 without one).
             */
            private double percentOff;
            private double discountAmount;
            private boolean showBalanceChannel;
            private String rechargeUrl;
            private double amount;
            private double discountAfterAmount;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public String getIcon() {
                return icon;
            }

            public String getDescribe() {
                return describe;
            }

            public List<String> getTags() {
                return tags;
            }

            /**
             * False is also what an absent field gives, so a channel whose answer omits it counts
             * as not paid through the gateway.
             */
            public boolean isCallLekePayment() {
                return callLekePayment;
            }

            public boolean isAllowCombined() {
                return allowCombined;
            }

            public long getDiscountId() {
                return discountId;
            }

            public double getPercentOff() {
                return percentOff;
            }

            public double getDiscountAmount() {
                return discountAmount;
            }

            public boolean isShowBalanceChannel() {
                return showBalanceChannel;
            }

            public String getRechargeUrl() {
                return rechargeUrl;
            }

            public double getAmount() {
                return amount;
            }

            public double getDiscountAfterAmount() {
                return discountAfterAmount;
            }
        }

        /**
         * Only the usable bonus amount is read from this part of the answer.
         */
        public static class UsableBonusResp {
            private double usableAmount;

            public double getUsableAmount() {
                return usableAmount;
            }
        }
    }
}
