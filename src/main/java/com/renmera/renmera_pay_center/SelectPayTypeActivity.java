/*
 * Runs the cashier screen for one order: it loads the order's payment channels, shows the amount
 * left after bonus, and lets the user combine account balance with one channel before requesting
 * payment. getPayType fetches channels and setDatas filters them, works out the amounts, builds
 * the balance row and calls refreshPayList to set the default selection. Taps on channels and on
 * the balance row update the shared state (paytype, payTypeBean, balanceChecked); setBottomText
 * and freshAdapter then redraw the screen from that state. Confirm turns this state into a channel
 * key and calls getPayInfo, which either hands off to PayCenter or finishes the order directly.
 * Results come back through onActivityResult, and through onResume, which re-checks the order
 * status after a payment attempt.
 */
package com.renmera.renmera_pay_center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.base.AbsActivity;
import com.common.business.config.H5Config;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.event.CashierEnterEvent;
import com.common.business.event.StateEvents;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.util.CommonUtil;
import com.common.business.util.StatisticsAgent;
import com.renmera.commonui.utils.ClickUtils;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.commonui.view.CustomTextView;
import com.renmera.privatecoach.view.FlowLayout;
import com.renmera.commonui.view.RoundRelativeLayout;
import com.renmera.commonui.view.ScrollListView;
import com.renmera.commonui.view.TopLayout;
import com.renmera.renmera_pay_center.bean.PayModeBean;
import com.renmera.renmera_pay_center.bean.PayModeBean.DataBean.ListBean;
import com.renmera.renmera_pay_center.bean.PaymentRequest;
import com.renmera.renmera_pay_center.util.PriceFormatter;
import com.renmera.log.annotation.Logable;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.AppRoleUtils;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

@Logable(id = "PayChannel")
@Route(path = "/payCenter/payChannel")
public class SelectPayTypeActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Log tag, also used by the static WeakActivityHandler, which cannot reach instance fields.
     */
    public final static String TAG = "SelectPayTypeActivity";
    private static final double NEEDPAY_MIM_MONEY = 0.00; //需要实际支付的金额最低为0
    @Autowired(name = "order_no")
    String orderNo;
    RelativeLayout rlBalanceContainerTop, rlBalanceContainerBottom;
    TopLayout topLayout;
    ScrollListView lvPaytype;
    CustomTextView btnConfirm;
    TextView tvTimeTip;
    TextView tv_order_price;
    TextView tvBonusInfo;
    RoundRelativeLayout layout_paytype_container;
    boolean autoRenewal;
    boolean fulleduction;
    /**
     * Channels shown in the list after setDatas removes unsupported entries; adapter positions
     * index into this list.
     */
    private ArrayList<PayModeBean.DataBean.ListBean> paylist = new ArrayList<>();
    /**
     * Key of the selected list channel; empty means no list channel is selected, with balance
     * alone or bonus possibly covering the order.
     */
    private String paytype = "";
    /**
     * Bean for the chosen channel; onClick may replace it with balancePayment so the
     * isCallLekePayment check in getPayInfo looks at the balance channel.
     */
    private PayModeBean.DataBean.ListBean payTypeBean = null;
    private PayTypeAdapter payTypeAdapter;
    /**
     * Page opened after a successful payment; set from the channel response and may be replaced by
     * the resultUrl returned from the pay request.
     */
    private String payOkToH5url = "";
    /**
     * Sent as useBonus in the payment request and, together with isBonusEnough, decides whether
     * the "zero" key is used.
     */
    private boolean needBonus = true;
    private long discountId = -1;
    private String balanceChannel = "";
    /**
     * Set after a pay request succeeds, so the next onResume asks the server whether the order is
     * already paid.
     */
    private boolean needRefresh = false;
    private ConfirmDialog customDialog;
    /**
     * Amounts from the server: order price, user balance and usable bonus drive every "enough"
     * check and the displayed totals.
     */
    private double orderFactPrice, myBalanceMoney, discountAmount, usableBonus;
    /**
     * Order price minus usable bonus, floored at NEEDPAY_MIM_MONEY; isBalanceEnough compares the
     * balance against it.
     */
    private double needPayMoney;
    /**
     * Server-computed payable amounts keyed by a channel key or by "balanceChannel:paytype" for
     * combined payment; setBottomText prefers these over needPayMoney.
     */
    private Map<String, Integer> payAmountMap;
    RelativeLayout rlBalanceContainer;
    private ImageView balanceCheckIv;
    /**
     * True when the user has chosen to use balance; the item click, balance click and
     * refreshPayList change it, and it is sent as useCombinedPay.
     */
    private boolean balanceChecked;
    /**
     * Balance channel bean from the server; the balance row is built only when it is non-null.
     */
    private PayModeBean.DataBean.ListBean balancePayment;
    boolean isSmk = false;
    private String smkChannel;
    boolean isCcb = false;
    private String ccbChannel;
    private String cmbChannel;

    /**
     * Records entry to the cashier with PayLog before the base class runs afterCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayLog.logEnter();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.paycenter_activity_select_pay_type;
    }

    /**
     * Sets up views, adapter and listeners first, then loads channels only when an order number is
     * present; with no order number a toast is shown and nothing is fetched.
     */
    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        LogUtils.e(TAG, "afterCreate");
        initView();
        // Reads order_no directly from the intent extras before ARouter injection, which fills the
        // same field from the same key.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("order_no")) {
                orderNo = bundle.getString("order_no");
                LogUtils.e(TAG, "orderNo == " + orderNo);
            }
        }
        ARouter.getInstance().inject(this);
        btnConfirm.setOnClickListener(this);
        topLayout.findViewById(R.id.iv_back).setOnClickListener(this);
        // initData must run before initListener, because initListener registers on payTypeAdapter,
        // which initData creates and attaches to the list.
        initData();
        initListener();
        if (orderNo == null) {
            ToastUtils.showShort("订单号不能为空");
            return;
        }
        getPayType();
    }

    private void initView() {
        topLayout = (TopLayout) findViewById(R.id.top_layout);
        lvPaytype = (ScrollListView) findViewById(R.id.lv_paytype);
        btnConfirm = (CustomTextView) findViewById(R.id.btn_confirm);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tvTimeTip = (TextView) findViewById(R.id.tv_time_tip);
        tvBonusInfo = (TextView) findViewById(R.id.tv_bonus_info);
        layout_paytype_container = (RoundRelativeLayout) findViewById(R.id.layout_paytype_container);
        rlBalanceContainerTop = findViewById(R.id.balance_container_up);
        rlBalanceContainerBottom = findViewById(R.id.balance_container_bottom);
        // Rounds the channel container's corners by 8dp converted to pixels for this screen's
        // density.
        layout_paytype_container.setRadius(DensityUtils.dip2px(this, 8f));
        topLayout.findViewById(R.id.rl_top).setBackgroundColor(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        // After a pay request has succeeded, the user may come back from an outside payment flow,
        // so the channel API is queried again to read the order status.
        if (needRefresh) {
            pend(PayApi.getPayChannelNew(orderNo, new ApiCallback<PayModeBean>() {
                @Override
                public void onSuccess(PayModeBean bean) {
                    if (bean != null && bean.getData() != null) {
                        // Order status 3 is treated as paid here and runs the same success path as
                        // a reported payment success; other statuses leave the screen as it is.
                        if (3 == bean.getData().getOrderStatus()) {
                            dealPaySuccess();
                        }
                    }
                }
            }));
            // Cleared at once so that later resumes do not repeat the query until another pay
            // request succeeds.
            needRefresh = false;
        }
    }

    /**
     * Retry hook from the base activity, for example after the network error view, which reloads
     * the channel list.
     */
    @Override
    protected void reloadData() {
        super.reloadData();
        getPayType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the order's channels; a network failure shows the network error view, while a server
     * error only restores the content view.
     */
    private void getPayType() {

        pend(PayApi.getPayChannelNew(orderNo, new ApiCallback<PayModeBean>() {
            @Override
            public void onSuccess(PayModeBean bean) {
                setDatas(bean);
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request okResponse) {
                super.onFailure(request, callback, okResponse);
                showNetErrorView();
            }

            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
                showContentView();
            }
        }));

    }

    /**
     * Copies server values into fields, renders amounts and the balance row, filters the channel
     * list and then picks the selection; a null bean or a bean with no data shows the page error
     * view.
     */
    private void setDatas(PayModeBean bean) {

        if (bean != null && bean.getData() != null) {

            payTypeAdapter.setDataInfo(bean);

            PayModeBean.DataBean data = bean.getData();

            // balanceChannel and payAmountMap must be set before refreshPayList, because
            // setBottomText and isBalanceEnough read them.
            balanceChannel = data.getBalanceChannel();
            usableBonus = data.getUsableBonusResp().getUsableAmount();
            orderFactPrice = data.getFactPrice();
            myBalanceMoney = data.getBalance();
            balancePayment = data.getBalancePaymentChannel();
            payAmountMap = data.getPayAmountMap();
            smkChannel = data.getSmkChannel();
            ccbChannel = data.getCcbChannel();
            cmbChannel = data.getCmbChannel();


            // The label shows the smaller of bonus and order price, e.g. bonus 120 on a price 100
            // order shows 100.
            if (usableBonus > 0) {
                tvBonusInfo.setVisibility(View.VISIBLE);
                double bonus = usableBonus > orderFactPrice ? orderFactPrice : usableBonus;
                tvBonusInfo.setText(getResources().getString(R.string.cashier_bonus_info, PriceFormatter.getActualPrice(bonus)));
            } else {
                tvBonusInfo.setVisibility(View.GONE);
            }

            // Example: price 100 with bonus 30 leaves 70; bonus 120 gives -20, which is raised to
            // 0.0.
            needPayMoney = orderFactPrice - usableBonus;
            if (needPayMoney < NEEDPAY_MIM_MONEY) {
                needPayMoney = NEEDPAY_MIM_MONEY;
            }
            String mPrice = PriceFormatter.getActualPrice(needPayMoney);

            // The time tip is filled with a fixed value of 15 for the string's placeholder, not
            // with the order's invalid time.
            String timeTip = getResources().getString(R.string.cashier_time_tip, 15);
            tvTimeTip.setText(timeTip);

            tv_order_price.setText(mPrice);

            // The balance row is built before refreshPayList runs, so any automatic balance check
            // made in initBalanceViewHasMoney is already set when the default selection is worked
            // out.
            if (balancePayment != null) {
                if (balancePayment.isShowBalanceChannel()) {//后台添加开关控制
                    if (myBalanceMoney > 0) {
                        initBalanceViewHasMoney();
                    } else {
                        //开关打开后 而且用户余额不足 显示立即充值
                        initBalanceViewNoMoney();
                    }
                } else {//不展示 都删除
                    rlBalanceContainerTop.removeAllViews();
                    rlBalanceContainerBottom.removeAllViews();
                }
            }


            // Stored trimmed, because the URL is later passed straight to UrlRouter on success.
            payOkToH5url = data.getUrl().trim();

            if (data.getList() != null && data.getList().size() > 0) {

                // Removes entries from the server list itself, before it is copied into paylist,
                // so positions in paylist match what the adapter shows.
                Iterator<ListBean> iterator = data.getList().iterator();
                while (iterator.hasNext()) {
                    ListBean bean1 = iterator.next();
                    // Drops channels that call isCallLekePayment but are not in
                    // PayCenter.localSupportedChannels, and any "LKPAY_WX" entry that does not
                    // call it.
                    if ((bean1.isCallLekePayment() && !Arrays.asList(PayCenter.localSupportedChannels).contains(bean1.getKey()))
                            || (!bean1.isCallLekePayment() && "LKPAY_WX".equals(bean1.getKey()))) {
                        iterator.remove();//不显示此支付渠道
                    }
                }
            }

            // Clears paylist before refilling it, so a reload replaces the list rather than
            // appending duplicates.
            paylist.clear();
            if (data.getList() != null) {
                paylist.addAll(data.getList());
            }
            // Selection, bottom text and adapter refresh all happen in refreshPayList, using the
            // filtered list.
            refreshPayList(data);


        } else {
            showPageErrorView();
        }


    }

    /**
     * 余额查看账户
     */
    private void initBalanceViewNoMoney() {
        // Shown when the balance channel is enabled but the balance is zero or less: a
        // non-selectable row in the bottom container with the balance and a recharge link.
        LayoutInflater inflater = LayoutInflater.from(this);
        // rlBalanceContainer is set to whichever container holds the current balance row.
        rlBalanceContainer = rlBalanceContainerBottom;
        View view = inflater.inflate(R.layout.paycenter_cashier_balance_not_enough_layout, null);
        rlBalanceContainer.addView(view, new RelativeLayout.LayoutParams(-1, -2));
        RoundRelativeLayout layout_container = view.findViewById(R.id.layout_container);
        layout_container.setRadius(DensityUtils.dip2px(this, 8f));
        CustomImageView ivLogo = (CustomImageView) view.findViewById(R.id.iv_payicon);
        ImageLoadFactory.getLoad().loadImage(ivLogo, balancePayment.getIcon(), R.mipmap.default11, R.mipmap.default11);

        TextView tvPaytype = (TextView) view.findViewById(R.id.tv_paytype);
        tvPaytype.setText(getResources().getString(R.string.cashier_balance_total, PriceFormatter.getActualPrice(myBalanceMoney)));

        TextView tvRecharge = (TextView) view.findViewById(R.id.tv_recharge);
        // Recharge opens the server-supplied URL through UrlRouter; an empty URL makes the tap do
        // nothing.
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rechargeUrl = balancePayment.getRechargeUrl();
                if (!TextUtils.isEmpty(rechargeUrl)) {
                    new UrlRouter(SelectPayTypeActivity.this).router(rechargeUrl);
                }
            }
        });
    }

    /**
     * 有余额弹出选项
     */
    private void initBalanceViewHasMoney() {

        // When bonus does not cover the whole order, balance starts checked so it is used first.
        if (!isBonusEnough()) {
            balanceChecked = true;//自动填充余额
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // The row that can be checked goes into the top container, above the channel list.
        rlBalanceContainer = rlBalanceContainerTop;
        View view = inflater.inflate(R.layout.paycenter_cashier_balance_layout, null);
        rlBalanceContainer.addView(view, new RelativeLayout.LayoutParams(-1, -2));
        RoundRelativeLayout layout_container = view.findViewById(R.id.layout_container);
        layout_container.setRadius(DensityUtils.dip2px(this, 8f));
        CustomImageView ivLogo = (CustomImageView) view.findViewById(R.id.iv_payicon);
        ImageLoadFactory.getLoad().loadImage(ivLogo, balancePayment.getIcon(), R.mipmap.default11, R.mipmap.default11);

        balanceCheckIv = (ImageView) view.findViewById(R.id.iv_selectestate);
        refreshBalanceCheckState();
        // Balance tap rules: nothing can be chosen once bonus covers the order, and balance cannot
        // be unchecked while it alone covers the remainder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBonusEnough()) {
                    showToast("奖励金已全额抵扣，无须选择其他支付方式~");
                } else {
                    if (isBalanceEnough() && balanceChecked) {//余额足够且已选中时不能取消
                    } else {
                        // Checking balance clears the list channel when balance alone covers the
                        // rest, or when the chosen channel cannot be combined; unchecking only
                        // recolours the box. Both paths then redraw the button text and the list.
                        balanceChecked = !balanceChecked;
                        if (balanceChecked) {//余额
                            balanceCheckIv.setImageResource(R.mipmap.paycenter_icon_checkbox);
                            balanceCheckIv.setColorFilter(getResources().getColor(R.color.color_main));
                            //如果余额>需要支付的话，其他方式全部置空
                            if (isBalanceEnough()) {
                                selectPayType(-1);
                            }
                            //已选的是独占支付方式时，清空其他的支付
                            if (isOneExclusivePayTypeSelected()) {

                                selectPayType(-1);
                            }
                        } else {
                            balanceCheckIv.setImageResource(R.mipmap.paycenter_icon_checkbox);
                            balanceCheckIv.setColorFilter(getResources().getColor(R.color.color_black30));
                        }
                        setBottomText();
                        freshAdapter();
                    }
                }
            }
        });
        TextView tvPaytype = (TextView) view.findViewById(R.id.tv_paytype);
        tvPaytype.setText(getResources().getString(R.string.cashier_balance_total, PriceFormatter.getActualPrice(myBalanceMoney)));
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);


        // The balance row shows the amount to be used; when the server gives a non-zero discounted
        // amount, both prices are shown and the original one is struck through.
        double price = balancePayment.getAmount();
        double discountPrice = balancePayment.getDiscountAfterAmount();
        String priceStr = PriceFormatter.getActualPrice(price);
        String disCountStr = PriceFormatter.getActualPrice(discountPrice);


        String text;
        SpannableString spanString;
        // Span ranges count from the fixed prefix: "本次使用" plus two spaces puts "¥" at index 6.
        // With a four-character discount such as "9.90", red covers 6 to 11 and the struck grey
        // original starts at 13.
        if (discountPrice != 0) {
            text = "本次使用  ¥" + disCountStr + "  ¥" + priceStr;
            spanString = new SpannableString(text);
            ForegroundColorSpan span1 = new ForegroundColorSpan(0xFFFF4F39);
            spanString.setSpan(span1, 6, 7 + disCountStr.length(), 33);

            ForegroundColorSpan span2 = new ForegroundColorSpan(0xFF999999);
            spanString.setSpan(span2, 9 + disCountStr.length(), 10 + priceStr.length() + disCountStr.length(), 33);
            spanString.setSpan(new StrikethroughSpan(), 9 + disCountStr.length(), 10 + priceStr.length() + disCountStr.length(), 33);


        } else {
            text = "本次使用  ¥" + priceStr;
            spanString = new SpannableString(text);
            ForegroundColorSpan span1 = new ForegroundColorSpan(0xFFFF4F39);
            spanString.setSpan(span1, 6, priceStr.length() + 7, 33);
        }
        tvDesc.setText(spanString);
        // flow_layout is looked up on the activity layout, not inside the inflated balance row.
        FlowLayout tagFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);

        if (balancePayment.getTags() != null && balancePayment.getTags().size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final LayoutInflater inflaterTag = LayoutInflater.from(this);
            // Only the first non-empty tag is added; the loop breaks after one, but the flow
            // layout is made visible whenever the tag list is non-empty.
            for (int i = 0; i < balancePayment.getTags().size(); i++) {
                if (!TextUtils.isEmpty(balancePayment.getTags().get(i))) {
                    //遍历够一个就不要了
                    TextView layout_payment_tag = (TextView) inflaterTag.inflate(R.layout.paycenter_cashier_item_paymode_tag, null);
                    layout_payment_tag.setText(balancePayment.getTags().get(i));
                    tagFlowLayout.addView(layout_payment_tag, params);
                    break;
                }
            }
            tagFlowLayout.setVisibility(View.VISIBLE);
        } else {
            tagFlowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Syncs the checkbox tint with balanceChecked: main colour when checked, 30% black when
     * unchecked. It does nothing before the balance row exists.
     */
    private void refreshBalanceCheckState() {
        if (balanceCheckIv == null) {
            return;
        }
        if (balanceChecked) {
            balanceCheckIv.setImageResource(R.mipmap.paycenter_icon_checkbox);
            balanceCheckIv.setColorFilter(getResources().getColor(R.color.color_main));
        } else {
            balanceCheckIv.setImageResource(R.mipmap.paycenter_icon_checkbox);
            balanceCheckIv.setColorFilter(getResources().getColor(R.color.color_black30));
        }
    }

    /**
     * Button text: 0.00 when bonus covers the order; otherwise a server amount looked up in
     * payAmountMap, falling back to needPayMoney.
     */
    private void setBottomText() {
        if (isBonusEnough()) {
            btnConfirm.setText("待支付 ¥" + PriceFormatter.getActualPrice(NEEDPAY_MIM_MONEY));
        } else {
            double money = needPayMoney;
            // Lookup key by state: balance plus channel gives "balanceChannel:paytype" (e.g.
            // "B:X"), balance alone gives balanceChannel, a channel alone gives paytype, and
            // nothing selected leaves the key empty so needPayMoney is shown.
            String key = "";
            if (balanceChecked && !TextUtils.isEmpty(paytype)) {
                key = balanceChannel + ":" + paytype;
            } else if (balanceChecked) {
                key = balanceChannel;
            } else if (!TextUtils.isEmpty(paytype)) {
                key = paytype;
            }
            if (payAmountMap != null && !TextUtils.isEmpty(key)
                    && payAmountMap.containsKey(key) && payAmountMap.get(key) != null) {
                money = payAmountMap.get(key);
            }
            String prefix = "待支付 ¥";
            // With balance in use, the text reads "还需支付" (still to pay) instead of "待支付".
            if (balanceChecked) {
                prefix = "还需支付 ¥";
            }
            btnConfirm.setText(prefix + PriceFormatter.getActualPrice(money));
        }

    }

    /**
     * List taps change the channel and may uncheck balance; after that the button text, checkbox
     * and list are redrawn.
     */
    private void initListener() {
        payTypeAdapter.setOnPayItemClickListener(new PayTypeAdapter.OnPayItemClickListener() {
            @Override
            public void onPayItemClick(ListBean payStyle, int position) {
                if (isBonusEnough()) {
                    showToast("奖励金已全额抵扣，无须选择其他支付方式~");
                } else {
                    // When balance alone covers the order, picking a list channel unchecks
                    // balance, so only the tapped channel is used.
                    if (isBalanceEnough() && myBalanceMoney > 0) {
                        balanceChecked = false;
                    }
                    selectPayType(position);

                    // A channel that cannot be combined forces balance off, so the two are never
                    // both selected.
                    if (isOneExclusivePayTypeSelected()) {
                        //清空余额，选择当前项
                        balanceChecked = false;
                    }
                    setBottomText();
                    refreshBalanceCheckState();
                    //刷新适配器
                    freshAdapter();
                }
            }
        });
    }

    /**
     * True only when paytype matches a paylist entry whose isAllowCombined is false; an empty
     * paytype or a key not in the list gives false.
     */
    private boolean isOneExclusivePayTypeSelected() {

        if (!TextUtils.isEmpty(paytype) && paylist != null) {
            PayModeBean.DataBean.ListBean mListBean = null;
            for (PayModeBean.DataBean.ListBean listBean : paylist) {
                if (paytype.equals(listBean.getKey())) {
                    mListBean = listBean;
                    break;
                }
            }
            if (mListBean == null) {
                return false;
            } else {
                return !mListBean.isAllowCombined();//当前支付方式是独占支付，而且用户选择的就是这个⽀付⽅式，则清空余额
            }
        } else {
            return false;
        }
    }

    /**
     * Leave-confirmation dialog: "继续支付" only closes it, while "确认离开" closes the cashier and the
     * order detail screen and opens the order list for the current app role.
     */
    private void showTipDialog() {

        customDialog = new ConfirmDialog(SelectPayTypeActivity.this, 0);
        customDialog.show();
        customDialog.setTitle("确认要放弃付款？");
        customDialog.setContent("订单会保留一段时间，请尽快支付");
        customDialog.setCancelText("确认离开");
        customDialog.setConfirmText("继续支付");
        customDialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                customDialog.dismiss();
            }
        });

        customDialog.setCancleListener(new DialogCancelListener() {
            @Override
            public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                finish();
                // Closes the order detail screen by class name through the app manager; if that
                // class is not present, the exception is ignored.
                try {
                    Class<?> cls = Class.forName("com.renmera.privateCoach.activity.OrderDetailActivity");
                    if (cls != null) {
                        AppManagerHolder.getAppManager().finishActivity(cls);
                    }
                } catch (ClassNotFoundException e) {
                }

                // User apps open the native order list as single-top; the other role opens an H5
                // order page; any other role only closes.
                if (AppRoleUtils.isUserApp(SelectPayTypeActivity.this)) {
                    RouterHelper.goRouter(SelectPayTypeActivity.this, "/platform/orderList", null, Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else if (AppRoleUtils.isLittaApp()) {
                    new UrlRouter(SelectPayTypeActivity.this).router(H5Config.HOST_H5 + "/lk-live-applet/packageA/pages/order/index");
                }
            }
        });
    }

    /**
     * Creates the adapter and attaches it to the list; the listener and all refreshes depend on
     * this.
     */
    private void initData() {
        payTypeAdapter = new PayTypeAdapter(this);
        lvPaytype.setAdapter(payTypeAdapter);
    }

    /**
     * Handles results returned with PayCenter.REQUEST_CODE_PAYMENT that have RESULT_OK and extras;
     * the outcome is read from "pay_result".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PayCenter.REQUEST_CODE_PAYMENT) {

            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result");// 支付结果成功、失败、取消
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");// 错误信息

                // Success logs the channel and runs the success path; cancel only shows a toast
                // and leaves the user on the cashier.
                if ("success".equals(result)) {
                    Log.d(TAG, "====================payOkToH5url = " + payOkToH5url);
                    logPaySuccess();
                    // 支付成功后，URL跳转，其中返回上一个界面用finish
                    dealPaySuccess();
                } else if ("cancel".equals(result)) {
                    logPayCancel();
                    showToast("您取消了支付");
                } else {
                    // 招行支付：未取消的结果都跳转结果页处理
                    if (paytype != null && paytype.equals(cmbChannel)) {
                        // For the channel matching cmbChannel, any result other than cancel goes
                        // to the result page without logging a failure.
                        dealCmbPayResult();
                        return;
                    }
                    // Other failures show the raw result and messages, log a failure with PayLog,
                    // and report the failure to statistics when the channel is "android_upacp".
                    showToast("result=" + result + " errorMsg=" + errorMsg + "    extraMsg" + extraMsg);
                    logPayFail(errorMsg + "---" + extraMsg);
                    handleAndroidPayError();
                    LogUtils.e(TAG, "result=" + result + " errorMsg=" + errorMsg + "    extraMsg" + extraMsg);
                }
            }
        }
    }

    /**
     * Channel key of the last confirm, used as the channel field in every PayLog entry.
     */
    private String logPayChannel;

    /**
     * Success, cancel and failure are logged with their own fixed code values together with
     * logPayChannel.
     */
    private void logPaySuccess() {
        PayLog.logResult("success", 0, "success", logPayChannel);
    }

    private void logPayCancel() {
        PayLog.logResult("cancel", -1, "cancel", logPayChannel);
    }

    private void logPayFail(final String data) {
        PayLog.logResult("fail", -1000, data, logPayChannel);
    }

    /**
     * 处理  android_upacp  渠道商的上报
     */
    private void handleAndroidPayError() {
        // Reports the selected row's getValue under "channel" to the "AndroidPay" event, only when
        // the adapter's selected position is inside paylist.
        if (isAndroidPay(paytype)) {
            HashMap<String, String> map = new HashMap<String, String>();
            int postion = payTypeAdapter.getSelectedPosition();
            if (postion >= 0 && postion < paylist.size()) {
                map.put("channel", paylist.get(postion).getValue());
                StatisticsAgent.writeEvent("AndroidPay", map);
            }
        }
    }

    /**
     * Back press asks for confirmation through the same dialog as the top-bar back button, instead
     * of closing at once.
     */
    @Override
    public void onBackPressed() {
        //询问是否放弃付款
        showTipDialog();

    }

    @Override
    public void onClick(View v) {

        // Fast repeat taps on back or confirm are ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.iv_back) {
            showTipDialog();

        } else if (v.getId() == R.id.btn_confirm) {
            // Key choice: "zero" when bonus covers the order, otherwise balanceChannel when
            // balance is checked and covers the remainder, otherwise the list channel.
            String key = paytype;

            if (needBonus && isBonusEnough()) {
                key = "zero";
            } else if (balanceChecked && isBalanceEnough()) {
                key = balanceChannel;
                payTypeBean = balancePayment;
            }

            // Balance checked but not enough and no channel chosen: the user is asked to add
            // another channel.
            if (balanceChecked && !isBalanceEnough() && TextUtils.isEmpty(key)) {
                showToast("账户可用余额不足，可与下列其他支付方式进行组合完成付款");
                return;
            }

            if (TextUtils.isEmpty(key)) {
                showToast("请选择支付方式");
            } else {
                // Refuses to combine balance with a channel whose isAllowCombined is false.
                if (balanceChecked && isOneExclusivePayTypeSelected()) { // 选择了其它支付方式之后，不能同时使用余额支付
                    showToast("不可与余额支付同时使用");
                    return;
                }
                // "LKPAY_WX" requires that CommonUtil.isWXAppInstalled returns true; otherwise a
                // long toast is shown and no request is sent.
                if ("LKPAY_WX".equals(key) && !CommonUtil.isWXAppInstalled(this)) {
                    ToastUtils.showLong("未安装微信客户端", this);
                    return;
                }

                // Built and passed along, but getPayInfo sends only the map below.
                PaymentRequest paymentRequest = new PaymentRequest();
                paymentRequest.setUseCombinedPay(balanceChecked);
                paymentRequest.setOrderNo(orderNo);
                paymentRequest.setUseBonus(needBonus);
                paymentRequest.setVersion(6);

                // Request body: userId when logged in, and a nested requestData with orderNo, the
                // channel key and useCombinedPay as a string.
                HashMap<String, Object> hashMap = new HashMap<>();
                if (UserInfoManager.isLogin()) {
                    hashMap.put("userId", UserInfoManager.getInstance().getUserInfo().getUser_id());
                }

                HashMap<String, Object> requestMap = new HashMap<>();// requestData
                requestMap.put("orderNo", orderNo);
                requestMap.put("channelKey", key);
                requestMap.put("useCombinedPay", String.valueOf(balanceChecked));

                hashMap.put("requestData", requestMap);


                // These flags record the chosen key for later steps; fulleduction makes a
                // successful request finish the order with no outside payment.
                autoRenewal = "alipay_renew".equals(key);
                fulleduction = key.equals(balanceChannel) || "zero".equals(key);
                isSmk = key.equals(smkChannel);
                isCcb = key.equals(ccbChannel);
                logPayChannel = key;
                // payFilter blocks a second request while one is running; each outcome of
                // getPayInfo sets it back to true.
                if (payFilter) {
                    payFilter = false;
                    getPayInfo(paymentRequest, hashMap);
                }
            }
        }
    }

    /**
     * True when no pay request is running.
     */
    private boolean payFilter = true;

    /**
     * Sends the pay request only when the chosen bean calls isCallLekePayment or bonus covers the
     * order; otherwise it shows "暂不支持此支付方式" and resets payFilter.
     */
    private void getPayInfo(PaymentRequest paymentRequest, HashMap<String, Object> map) {

        if ((payTypeBean != null && payTypeBean.isCallLekePayment()) || (needBonus && isBonusEnough())) {

            pend(PayApi.getPayInfoNew1(map, new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    PayLog.logPay(true, 0, "success", logPayChannel);
                    try {
                        // Reads data.appExtra, data.channelKey and data.resultUrl from the raw
                        // response; a missing data object leaves all three unset.
                        JSONObject jsonObject = new JSONObject(data);
                        String appExtra = null;
                        String originApplet = null;
                        if (!jsonObject.isNull("data")) {
                            JSONObject mData = jsonObject.getJSONObject("data");
                            if (!mData.isNull("appExtra")) {
                                appExtra = mData.getString("appExtra");
                            }
                            if (!mData.isNull("channelKey")) {
                                originApplet = mData.getString("channelKey");
                            }
                            // A non-empty resultUrl from the pay response replaces the success
                            // page from the channel list.
                            if (!mData.isNull("resultUrl")) {
                                String payResultUrl = mData.getString("resultUrl");
                                if (!TextUtils.isEmpty(payResultUrl)) {
                                    payOkToH5url = payResultUrl.trim();
                                }
                            }
                            LogUtils.e(TAG, "data == " + appExtra);

                        }
                        // Stores the current time under "pay" in PreferenceStore when the response
                        // parses.
                        PreferenceStore.getInstance().setLong("pay", Calendar.getInstance().getTimeInMillis());

                        // Only "LKPAY_WX" and "LKPAY_ALIPAY" with a non-empty appExtra are handed
                        // to PayCenter; other keys finish at once only when the payment was fully
                        // covered by balance or bonus.
                        if ("LKPAY_WX".equals(originApplet) || "LKPAY_ALIPAY".equals(originApplet)) {
                            if (!TextUtils.isEmpty(appExtra)) {
                                PayCenter.createPayCenter(SelectPayTypeActivity.this, originApplet, appExtra);
                            }
                        } else {
                            if (fulleduction) {
                                dealPaySuccess();
                            }
                        }

                        // Arms the status check in onResume and frees the confirm button for
                        // another attempt.
                        needRefresh = true;
                        payFilter = true;

                    } catch (JSONException e) {
                        payFilter = true;
                        e.printStackTrace();
                    }
                }

                // A server error logs the code and message and frees the button; the user sees no
                // message here.
                @Override
                public void onError(ApiResponse response) {
                    super.onError(response);
                    payFilter = true;
                    //提示支付失败
                    PayLog.logPay(false, response.getCode(), response.getResultmessage(), logPayChannel);

                }

                // A network failure is logged with a fixed code and the text "network error", and
                // frees the button.
                @Override
                public void onFailure(ApiRequest request, ApiCallback callback, Request okResponse) {
                    super.onFailure(request, callback, okResponse);
                    payFilter = true;
                    PayLog.logPay(false, -1000, "network error", logPayChannel);
                }
            }));

        } else {
            // Frees the button, since no request was sent.
            payFilter = true;
            Toast.makeText(SelectPayTypeActivity.this, "暂不支持此支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a generic "付款失败" toast.
     */
    private void dealPayFail() {

        showToast("付款失败");


    }

    /**
     * True only when data parses as JSON whose "channel" equals "zero" ignoring case; empty input,
     * other values or parse errors give false.
     */
    private boolean isZeroPay(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("channel")) {
                    String channel = jsonObject.getString("channel");
                    if (!TextUtils.isEmpty(channel)) {
                        if (channel.equalsIgnoreCase("zero")) {
                            return true;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Order of steps: post ResetEvent, open the success page if one is set, close the order detail
     * screen, then finish this screen.
     */
    private void dealPaySuccess() {
        EventBus.getInstance().post(new StateEvents.ResetEvent());
        if (!TextUtils.isEmpty(payOkToH5url)) {
            new UrlRouter(this).router(payOkToH5url);
        }

        try {
            Class<?> cls = Class.forName("com.renmera.privateCoach.activity.OrderDetailActivity");
            if (cls != null) {
                AppManagerHolder.getAppManager().finishActivity(cls);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }


    /**
     * Same as dealPaySuccess, but without posting ResetEvent.
     */
    private void dealCmbPayResult() {

        if (!TextUtils.isEmpty(payOkToH5url)) {
            new UrlRouter(this).router(payOkToH5url);
        }
        try {
            Class<?> cls = Class.forName("com.renmera.privateCoach.activity.OrderDetailActivity");
            if (cls != null) {
                AppManagerHolder.getAppManager().finishActivity(cls);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * A valid position selects that paylist entry and marks it in the adapter; any other value,
     * such as -1, clears the channel, bean, discount and adapter selection.
     */
    private void selectPayType(int postion) {
        if (postion >= 0 && postion < paylist.size()) {
            payTypeBean = paylist.get(postion);
            paytype = paylist.get(postion).getKey();
            discountId = paylist.get(postion).getDiscountId();
            payTypeAdapter.setSelectedPosition(postion);
            LogUtils.e(TAG, "===============selectPayType position = " + postion + " paytype = " + paytype);

        } else {
            LogUtils.e(TAG, "===============selectPayType isUseBonusClear paytype ");
            payTypeBean = null;
            paytype = "";
            discountId = -1;
            payTypeAdapter.clearSelected();
        }
    }


    /**
     * Posts CashierEnterEvent with the caller's "source" extra, or "0" when it is absent.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        HashMap<String, String> data = new HashMap<>();
        String source = "0";
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("source")) {
                source = bundle.getString("source");
            }
        }
        data.put("source", source + "");
        EventBus.getInstance().post(new CashierEnterEvent("cashier_enter", data));
    }

    /**
     * Sets the default selection after a channel load and redraws; it also cancels any queued
     * MSG_CHECK_REFRESH through the handler.
     */
    private void refreshPayList(PayModeBean.DataBean data) {
        mHandler.sendEmptyMessage(MSG_HAS_REFRESH);
        if (data == null) {
            LogUtils.e(TAG, "==================refreshPayList data is empty");
            freshAdapter();
            return;
        }

        List<PayModeBean.DataBean.ListBean> list = data.getList();
        if (list == null || list.size() <= 0) {
            LogUtils.e(TAG, "==================refreshPayList list is empty");
            freshAdapter();
            return;
        }

        // A channel picked before a reload is kept as is, and only the content view is shown.
        if (!TextUtils.isEmpty(paytype)) {//已选过支付方式时保持原选择
            showContentView();
            return;
        }

        // Starts with the first channel, then confirms that the key is in the list, clearing the
        // selection if it is not.
        if (TextUtils.isEmpty(paytype)) {
            selectPayType(0);//默认第一个选中
        }
        if (!TextUtils.isEmpty(paytype) && list.size() > 0) {
            boolean found = false;
            for (int i = 0; i < list.size(); i++) {
                if (paytype.equals(list.get(i).getKey())) {
                    selectPayType(i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                selectPayType(-1);
            }
        } else {
            selectPayType(-1);
        }

        // Bonus covering the order, or checked balance covering the remainder, leaves no list
        // channel selected.
        if (isBonusEnough()) {
            selectPayType(-1);
        }
        if (isBalanceEnough() && balanceChecked) {
            selectPayType(-1);
        }
        // Keeps the rule that an exclusive channel and balance are never both on.
        if (balanceChecked && isOneExclusivePayTypeSelected()) {
            balanceChecked = false;
            refreshBalanceCheckState();
        }
        showContentView();
        LogUtils.i(TAG, "=============================setTime data.getInvalidTime() = " + data.getInvalidTime());
        setBottomText();

        freshAdapter();
    }


    /**
     * True when usable bonus is at least the order price, including a 0 price with 0 bonus.
     */
    private boolean isBonusEnough() {
        return usableBonus >= orderFactPrice;
    }

    /**
     * Enough when balance reaches needPayMoney, or when payAmountMap gives zero or less for
     * balanceChannel; any exception in that lookup gives false.
     */
    private boolean isBalanceEnough() {
        boolean enough = false;
        if (myBalanceMoney >= needPayMoney) {
            return true;
        }
        try {
            if (payAmountMap != null && payAmountMap.containsKey(balanceChannel) && payAmountMap.get(balanceChannel) <= 0) {
                enough = true;
            }
        } catch (Exception e) {
            enough = false;
            e.printStackTrace();
        }
        return enough;
    }


    /**
     * Pushes the current paylist to the adapter so the rows redraw the selection; it does nothing
     * before initData.
     */
    private void freshAdapter() {
        if (payTypeAdapter != null) {
            payTypeAdapter.update(paylist);
        }
    }

    /**
     * True only for the exact key "android_upacp"; null gives false.
     */
    public static boolean isAndroidPay(String payType) {
        return "android_upacp".equals(payType);
    }

    /**
     * MSG_CHECK_REFRESH carries a DataBean to refresh with; MSG_HAS_REFRESH cancels any queued
     * check.
     */
    private static final int MSG_CHECK_REFRESH = 1; // 检查并刷新支付列表
    private static final int MSG_HAS_REFRESH = 2;   // 已经刷新过一次
    /**
     * Created with the activity on the thread that builds it, and holds the activity only weakly.
     */
    private final WeakActivityHandler mHandler = new WeakActivityHandler(this);

    /**
     * Handler that holds the activity through a WeakReference so queued messages do not keep it
     * alive, and that skips messages once it is finishing or collected.
     */
    private static class WeakActivityHandler extends Handler {

        private final WeakReference<SelectPayTypeActivity> mWeakReference;

        WeakActivityHandler(SelectPayTypeActivity Activity) {
            mWeakReference = new WeakReference<>(Activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }

            SelectPayTypeActivity mActivity = mWeakReference.get();
            if (null == mActivity || mActivity.isFinishing()) {
                return;
            }

            // MSG_CHECK_REFRESH reruns refreshPayList with msg.obj cast to DataBean;
            // MSG_HAS_REFRESH drops any queued MSG_CHECK_REFRESH; other codes are ignored.
            switch (msg.what) {
                case MSG_CHECK_REFRESH:
                    LogUtils.i(TAG, "===============receive MSG_CHECK_REFRESH");
                    mActivity.refreshPayList((PayModeBean.DataBean) msg.obj);
                    break;
                case MSG_HAS_REFRESH:
                    LogUtils.i(TAG, "===============MSG_HAS_REFRESH And remove MSG_CHECK_REFRESH");
                    removeMessages(MSG_CHECK_REFRESH);
                    break;
            }
        }

    }


}
