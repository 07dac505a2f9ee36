/*
 * The four fields are set one at a time and no getters are declared. A field never set keeps its
 * default: null orderNo, false flags and version 0.
 */
package com.renmera.renmera_pay_center.bean;

/**
 * The body of an order payment (v2/order/payment).
 */
public class PaymentRequest {

    private String orderNo;
    private boolean useBonus;
    private boolean useCombinedPay;
    private int version;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setUseBonus(boolean useBonus) {
        this.useBonus = useBonus;
    }

    public void setUseCombinedPay(boolean useCombinedPay) {
        this.useCombinedPay = useCombinedPay;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
