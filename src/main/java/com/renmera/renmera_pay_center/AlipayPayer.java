/*
 * Runs Alipay app payments: builds a key="value" order string, can RSA-sign it, hands it to the
 * Alipay SDK's blocking PayTask on a new thread, and turns the returned status into a toast on the
 * Handler's thread. pay(orderInfo, privateKey) passes its input through sign, URL encoding and
 * getSignType before launching, while pay(orderInfo) sends the string as given. Both pay methods
 * share mContext, which must be an Activity for PayTask, and mHandler, which receives each result
 * as an SDK_PAY_FLAG message. getOutTradeNo and isInstall are independent helpers.
 */
package com.renmera.renmera_pay_center;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renmera.renmera_pay_center.bean.PayResult;
import com.renmera.sdk.common.utils.ProcessUtil;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AlipayPayer {
    public final static String TAG = "a";

    /**
     * Cast to Activity inside both pay runnables, so callers must pass an Activity to the
     * constructor or the worker thread throws ClassCastException.
     */
    private Context mContext;
    /**
     * Message codes: handleMessage switches on msg.what, turning SDK_PAY_FLAG into a pay-result
     * toast and SDK_CHECK_FLAG into a check-result toast.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    public AlipayPayer(Context context) {
        mContext = context;
    }

    /**
     * Created during field initialization with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that constructs AlipayPayer; that thread must have a Looper, and
     * each result message sent from the pay threads is handled there.
     */
    private Handler mHandler = new WeakReference<>(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String value = null;
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the raw string that PayTask.pay returned, wrapped in PayResult to
                    // read its resultStatus.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    LogUtils.i("AAA>>>" + TAG, "" + resultInfo);
                    // Each status gets its own toast text: 9000 also calls apiRequestbyType with
                    // "payingorder", 8000 shows the order-in-progress text, 6001 the
                    // user-cancelled text, and anything else, including a null status, falls to
                    // the failure text.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        value = "支付完成";
                        apiRequestbyType("payingorder", null);
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        value = "订单支付中!";
                    } else if (TextUtils.equals(resultInfo, "6001")) {
                        value = "您取消了支付!";
                    } else {
                        value = "支付失败";
                    }
                    if (!TextUtils.isEmpty(value)) {
                        ToastUtils.showShort(value);
                    }
                    break;
                // Prefixes the string form of msg.obj with the check-result label; a null obj is
                // shown as "null".
                case SDK_CHECK_FLAG:
                    value = "检查结果为：" + msg.obj;
                    ToastUtils.showShort(value);
                    break;
                default:
                    break;
            }
        }
    }).get();

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay(final String orderInfo, String privateKey) {
        // 完整的符合支付宝参数规范的订单信息
        // 对订单做RSA 签名
        String sign = sign(orderInfo, privateKey);
        // UTF-8 is a charset every Java platform must support, so the catch is not expected to
        // run; if it did, the unencoded signature would be appended.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread; payInfo by
        // then has the form orderInfo&sign="<encoded>"&sign_type="RSA".
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // The raw result string travels in a new Message; sendMessage hands it to
                // mHandler's Looper thread, where the toast is shown.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends orderInfo unchanged: unlike the two-argument overload, no signature or sign_type is
     * appended here.
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price, String notifyUrl, String partner,
                               String seller, String orderNumber) {
        // Each argument is wrapped in double quotes and joined with &, without escaping, then
        // fixed service, payment type, charset and a 30-minute unpaid timeout follow; e.g. partner
        // "P1" and seller "S1" start the string as partner="P1"&seller_id="S1"&out_trade_no=...
        String orderInfo = "partner=" + "\"" + partner + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller + "\"";
        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";
        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";
        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";
        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";
        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";
        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";
        return orderInfo;
    }

    public String getOutTradeNo() {
        // Ten date digits (month, day, hour, minute, second) are followed by the decimal text of
        // Random.nextInt, which may start with a minus sign, then cut to 15 characters; e.g.
        // 0312153045 plus 1234567890 gives 031215304512345, and plus -98765 gives 0312153045-9876.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    public String sign(String content, String privateKey) {
        // Delegates to RsaSigner; pay URL-encodes the returned value before appending it.
        return RsaSigner.sign(content, privateKey);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended after the signature in pay, so the order string names RSA as its sign method.
        return "sign_type=\"RSA\"";
    }

    /**
     * 检测客户端是否存在
     */
    public static boolean isInstall(Context context) {
        // Asks ProcessUtil about the package name given here as the Alipay client; being static,
        // it can be called before any AlipayPayer exists.
        return ProcessUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    private void apiRequestbyType(String requestType, String pathParam) {
    }

}
