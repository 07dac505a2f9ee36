package com.renmera.renmera_pay_center;

import com.renmera.log.LeoLog;
import com.renmera.log.utils.DurationRecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台日志：进入、支付请求、支付结果
 */
public final class PayLog {

    /**
     * Started on entering the cashier; the pay result log stops it.
     */
    private static final String DURATION_PAY = "duration_pay";

    private PayLog() {
    }

    public static void logEnter() {
        DurationRecorder.start(DURATION_PAY);
        LeoLog.logBusiness("Pay", "enter", null);
    }

    /**
     * The pay request to the gateway (payment) answered or failed.
     */
    public static void logPay(boolean success, int code, String msg, String channel) {
        JSONObject args = new JSONObject();
        try {
            args.put("status", success ? "success" : "fail");
            args.put("code", code);
            args.put("msg", msg);
            args.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeoLog.logBusiness("Pay", "request", args);
    }

    /**
     * What the payer answered: status is success, cancel or fail.
     */
    public static void logResult(String status, int code, String msg, String channel) {
        JSONObject args = new JSONObject();
        try {
            args.put("status", status);
            args.put("code", code);
            args.put("msg", msg);
            args.put("channel", channel);
            args.put("duration", DurationRecorder.stop(DURATION_PAY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LeoLog.logBusiness("Pay", "result", args);
    }
}
