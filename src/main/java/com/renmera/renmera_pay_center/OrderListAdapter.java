/*
 * Binds each order of an order list to a row: header time and name, status text and colour,
 * discount and paid amounts, a goods sub-list, and a button area whose visibility follows order
 * status and business type. convert(viewHolder, item, position) does all the work and wires pay,
 * detail, cancel and more clicks; pay picks an Alipay withholding page, a WeChat web page or
 * SelectPayTypeActivity by the order's sign channel key. Business type comes from the first goods
 * entry and is kept in orderBizTypeEnum just long enough for isE_Commerce to read it during the
 * same bind. Cancel calls PayApi.cancelPay and, on success, posts a PayStatusEvent carrying
 * mListOrderStatus.
 */
package com.renmera.renmera_pay_center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.common.business.AppConfig;
import com.common.business.adapter.CommonAdapter;
import com.common.business.router.UrlRouter;
import com.common.business.util.CommonUtil;
import com.renmera.commonui.utils.ItemViewHolder;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view.RoundLinearLayout;
import com.renmera.renmera_pay_center.bus.event.PayStatusEvent;
import com.renmera.renmera_pay_center.bean.OrderBizTypeEnum;
import com.renmera.renmera_pay_center.bean.OrderListInfoResult;
import com.renmera.renmera_pay_center.bean.OrderStatusEnum;
import com.renmera.renmera_pay_center.view.CountDownText;
import com.renmera.net.ApiCallback;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.utils.DateUtils;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.webview.config.WebViewConfig;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<OrderListInfoResult.Data> {

    /**
     * Pattern shared by both creation-time views, whichever one the name check shows.
     */
    private final String dateFormatter = "yyyy-MM-dd HH:mm:ss";
    /**
     * Per-bind scratch value: convert overwrites it for every row before isE_Commerce reads it, so
     * it only describes the row currently being bound.
     */
    private OrderBizTypeEnum orderBizTypeEnum;
    /**
     * Holds the goods list of the order whose pay or cancel button was tapped last.
     */
    private List<OrderListInfoResult.Goods> resumeItem = null;

    public OrderListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Status filter of the list this adapter shows, -1 by default, which is also the value
     * PayApi.getOrderList leaves out of its request; it is posted back in PayStatusEvent after a
     * successful cancel.
     */
    int mListOrderStatus = -1;

    public void setListOrderStatus(int status) {
        this.mListOrderStatus = status;
    }

    /**
     * Left empty; all binding happens in the three-argument overload.
     */
    @Override
    public void convert(ItemViewHolder viewHolder, final OrderListInfoResult.Data item) {
    }

    @Override
    public void convert(final ItemViewHolder viewHolder, final OrderListInfoResult.Data item, int position) {
        super.convert(viewHolder, item, position);
        // With an empty name only tv_order_time2 shows the time; otherwise the time and name sit
        // side by side. ctime is treated as seconds, and multiplying by 1000L does the product in
        // long, so 1,700,000,000 becomes 1,700,000,000,000 ms without int overflow.
        if (item.getName().isEmpty()) {
            ((TextView) viewHolder.getView(R.id.tv_order_time2)).setText(DateUtils.DateFormat3(item.getCtime() * 1000L, dateFormatter));
            viewHolder.getView(R.id.tv_order_time).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_order_name).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_order_time2).setVisibility(View.VISIBLE);
        } else {
            ((TextView) viewHolder.getView(R.id.tv_order_time)).setText(DateUtils.DateFormat3(item.getCtime() * 1000L, dateFormatter));
            ((TextView) viewHolder.getView(R.id.tv_order_name)).setText(item.getName());
            viewHolder.getView(R.id.tv_order_time).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_order_name).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_order_time2).setVisibility(View.GONE);

        }

        ((TextView) viewHolder.getView(R.id.tv_order_status)).setText(item.getOrderStatusDesc());
        // A non-empty value must be a colour string Color.parseColor accepts, such as "#FF5500",
        // or it throws IllegalArgumentException; an empty value keeps the view's current colour.
        if (!item.getStatusColor().isEmpty()){
            ((TextView) viewHolder.getView(R.id.tv_order_status)).setTextColor(Color.parseColor(item.getStatusColor()));

        }

        //打折的金额
        int discountPrice = Math.abs(item.getOrderPrice() - item.getFactPrice());
        // Math.abs keeps the amount positive whichever price is larger, e.g. order 5000 and paid
        // 4200 show 800; equal prices give 0 and hide the hint, line and amount.
        if (discountPrice == 0) {
            viewHolder.getView(R.id.tv_discount_hint).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_discount_line).setVisibility(View.GONE);
            viewHolder.getView(R.id.tv_discount_price).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.tv_discount_hint).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_discount_line).setVisibility(View.VISIBLE);
            viewHolder.getView(R.id.tv_discount_price).setVisibility(View.VISIBLE);
            ((TextView) viewHolder.getView(R.id.tv_discount_price)).setText(CommonUtil.getFormatSymbolMoney(discountPrice));
        }
        ((TextView) viewHolder.getView(R.id.tv_pay_price)).setText(CommonUtil.getFormatSymbolMoney(item.getFactPrice(), false));

        TextView textSignPay = (TextView) viewHolder.getView(R.id.tv_how_pay);
        final String aliRenew = "alipay_renew";
        final String weRenew = "wx_renew";
        // equals is called on the constant, so a null channel key safely falls through to the
        // plain pay label.
        if (aliRenew.equals(item.getSignChannelKey())) {
            textSignPay.setText("支付宝继续付款");

        } else if (weRenew.equals(item.getSignChannelKey())) {
            textSignPay.setText("微信继续付款");
        } else {
            textSignPay.setText("付款");
        }

        ((RoundLinearLayout) viewHolder.getView(R.id.btn_pay_order)).setRadius(DensityUtils.dip2px(16));
        // The pay action follows the same channel-key test as the label above, so the button
        // always does what its text says.
        viewHolder.getView(R.id.btn_pay_order).setOnClickListener(view -> {
                    resumeItem = item.getGoodsList();
                    if (aliRenew.equals(item.getSignChannelKey())) {
                        String returnUrl = item.getSignReferUrl();
                        LogUtils.e("WebviewCore", "returnUrl == " + returnUrl);


                        // intent1 carries the return URL in its extras and opens the app's own
                        // withhold deep link; intent2 opens the renew URL from the order.
                        final Bundle bundle = new Bundle();
                        bundle.putString(WebViewConfig.PAY_OK_TO_H5URL, returnUrl);
                        Intent intent1 = new Intent();
                        intent1.putExtras(bundle);
                        intent1.setData(Uri.parse("lekefitness://alipay_merchant_withhold"));


                        String renewUrl = item.getSignChannelUrl();
                        LogUtils.e("WebviewCore", "renewUrl == " + renewUrl);

                        Uri uri = Uri.parse(renewUrl);
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);

                        try {
                            // startActivities puts the last intent on top, so the renew page opens
                            // first and the deep-link activity holding the return URL waits
                            // beneath it; any failure, such as no app handling an intent, is
                            // caught and shown as an open-Alipay-failed toast.
                            mContext.startActivities(new Intent[]{intent1, intent2});
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "打开支付宝失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (weRenew.equals(item.getSignChannelKey())) {
                        String renewUrl = item.getSignChannelUrl();
                        LogUtils.i("WebviewCore", "==============renewUrl == " + renewUrl);

                        // Uses the release WeChat app id for both creating and registering the API
                        // before sending an OpenWebview request for the renew URL.
                        IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConfig.WX_PAY_APPID_RELEASE);
                        // 将该app注册到微信
                        api.registerApp(AppConfig.WX_PAY_APPID_RELEASE);
                        OpenWebview.Req req = new OpenWebview.Req();
                        req.url = renewUrl;
                        api.sendReq(req);
                    } else {
                        // Orders without a renew channel go to SelectPayTypeActivity, keyed by
                        // order number.
                        Intent intent = new Intent(mContext, SelectPayTypeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(PayCenter.EXTRA_ORDER_NO, item.getOrderNo());
                        //source源目前用订单号来传的
                        bundle.putString(PayCenter.SOURCE_TYPE, item.getOrderNo());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
        );
        // UrlRouter needs an Activity, so a tap does nothing when the adapter was built with
        // another Context.
        viewHolder.getView(R.id.lay_order_item).setOnClickListener(view -> {
            if (mContext instanceof Activity) {
                UrlRouter urlRouter = new UrlRouter((Activity) mContext);
                urlRouter.router(item.getOrderDetailUrl());
            }
        });

        // Only the success callback is handled here; the posted event carries this list's status
        // so receivers can tell which list to refresh.
        viewHolder.getView(R.id.btn_cancel_order).setOnClickListener(view -> {
            resumeItem = item.getGoodsList();
            PayApi.cancelPay(item.getOrderNo(), new ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    EventBus.getInstance().post(new PayStatusEvent(mListOrderStatus));
                }
            });
        });

        viewHolder.getView(R.id.btn_order_more).setOnClickListener(view -> {
            // 业务类型为2或1且有跳转地址时，打开“更多”页面
            if (2 == getBizTypeFromData(item) || 1 == getBizTypeFromData(item)) {
                // Reached only for business type 1 or 2; orders without goods give -1 and never
                // get here, and an empty URL or non-Activity context does nothing.
                String router = item.getOrderMoreUrl();
                if (mContext instanceof Activity && !TextUtils.isEmpty(router)) {
                    UrlRouter urlRouter = new UrlRouter((Activity) mContext);
                    urlRouter.router(router);
                }
            }
        });

        //商品列表
        int count = 0;
        List<OrderListInfoResult.Goods> mGoods = item.getGoodsList();
        ViewGroup layGoods = (ViewGroup) viewHolder.getView(R.id.lay_goods);//容器
        // count is set inside the condition and stays 0 for a null or empty list; it counts goods
        // entries, not units, so two entries bought 3 and 1 times read as 2 goods.
        if (mGoods != null && (count = mGoods.size()) > 0) {
            // A recycled row that already has one child per goods entry is refilled in place
            // instead of inflated again.
            if (layGoods.getChildCount() == count) {
                for (int i = 0; i < count; i++) {
                    setGoodsInfo((ViewGroup) layGoods.getChildAt(i), mGoods.get(i));
                }
            } else {
                // Any other child count means the row held a different order, so the children are
                // rebuilt to match.
                layGoods.removeAllViews();
                for (int i = 0; i < count; i++) {
                    ViewGroup childLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.paycenter_layout_order_goods_item, null);
                    layGoods.addView(childLayout);
                    setGoodsInfo(childLayout, mGoods.get(i));
                }
            }
        } else {
            layGoods.removeAllViews();
        }

        ((TextView) viewHolder.getView(R.id.tv_count_desc)).setText("共" + count + "件商品");

        // Status and business type are read before the button logic; orderBizTypeEnum must be set
        // first because isE_Commerce reads it.
        OrderStatusEnum orderStatusEnum = OrderStatusEnum.createWithCode(item.getStatus());
        orderBizTypeEnum = OrderBizTypeEnum.createWithCode(getBizTypeFromData(item));

        // Both branches run showNormalOrder, but order matters: e-commerce rows hide the button
        // area afterwards, overriding the VISIBLE a waiting-to-pay status sets, while other rows
        // show it first and let the status hide it.
        if (isE_Commerce(item)) {
            showNormalOrder(viewHolder, item, orderStatusEnum);
            viewHolder.getView(R.id.lay_btns).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.lay_btns).setVisibility(View.VISIBLE);
            showNormalOrder(viewHolder, item, orderStatusEnum);
        }

    }

    /**
     * Sets the pay, cancel, countdown and more controls for one status; only waiting-to-pay and
     * paid are handled, every other status hides the button area.
     */
    private void showNormalOrder(ItemViewHolder viewHolder, OrderListInfoResult.Data item, OrderStatusEnum orderStatusEnum) {
        switch (orderStatusEnum) {
            case STATUS_WAIT_PAY:
                viewHolder.getView(R.id.lay_btns).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.btn_pay_order).setVisibility(View.VISIBLE);
                ((CountDownText) viewHolder.getView(R.id.tv_count_down)).setCountDownEndListener(() -> viewHolder.getView(R.id.lay_btns).setVisibility(View.GONE));
                ((CountDownText) viewHolder.getView(R.id.tv_count_down)).setTime(item.getCtime() + item.getExpires());
                viewHolder.getView(R.id.btn_cancel_order).setVisibility(View.VISIBLE);
                viewHolder.getView(R.id.btn_order_more).setVisibility(View.GONE);
                break;
            case STATUS_PAY_SUCESS:
                showPaySuccess(viewHolder, item);
                break;
            default:
                viewHolder.getView(R.id.lay_btns).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * True only when the business type stored for this bind is e-commerce and the row has a detail
     * URL.
     */
    private boolean isE_Commerce(OrderListInfoResult.Data item) {
        if (OrderBizTypeEnum.TYPE_E_BUSINESS.equals(orderBizTypeEnum) && !TextUtils.isEmpty(item.getOrderDetailUrl())) {
            return true;
        }
        return false;
    }


    private void showPaySuccess(ItemViewHolder viewHolder, OrderListInfoResult.Data item) {
        viewHolder.getView(R.id.lay_btns).setVisibility(View.GONE);
        viewHolder.getView(R.id.btn_pay_order).setVisibility(View.GONE);
        ((CountDownText) viewHolder.getView(R.id.tv_count_down)).stop();
        viewHolder.getView(R.id.btn_cancel_order).setVisibility(View.GONE);

        String router = item.getOrderMoreUrl();
        // Uses the same business-type and non-empty URL rule as the more button's click handler,
        // so the button only shows when a tap can route somewhere.
        if ((2 == getBizTypeFromData(item) || 1 == getBizTypeFromData(item)) && !TextUtils.isEmpty(router)) {
            viewHolder.getView(R.id.btn_order_more).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.btn_order_more).setVisibility(View.GONE);
        }
    }

    private void setGoodsInfo(ViewGroup layout, OrderListInfoResult.Goods item) {
        // A null layout or goods entry leaves that child untouched, keeping whatever it showed
        // before.
        if (null == layout || null == item) {
            return;
        }
        ImageLoadFactory.getLoad().loadRoundImage((CustomImageView) layout.findViewById(R.id.imv_goods), item.getPic());
        ((TextView) layout.findViewById(R.id.tv_goods_name)).setText(item.getGoodsName());
        ((TextView) layout.findViewById(R.id.tv_goods_desc)).setText(item.getGoodsType());
        ((TextView) layout.findViewById(R.id.tv_goods_price)).setText(CommonUtil.getFormatSymbolMoney(item.getGoodsPrice()));
        ((TextView) layout.findViewById(R.id.tv_goods_num)).setText("x" + item.getBuyNum());
    }

    /**
     * 取商品列表第一个商品的业务类型，没有商品时返回-1
     */
    private int getBizTypeFromData(OrderListInfoResult.Data item) {
        if (null == item.getGoodsList() || item.getGoodsList().size() <= 0) {
            return -1;
        }
        // Only the first goods entry decides, so an order mixing types takes the first one's.
        return item.getGoodsList().get(0).getBizType();
    }
}
