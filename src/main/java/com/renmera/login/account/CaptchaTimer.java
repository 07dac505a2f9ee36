/*
 * Runs the resend countdown for a verification code, keeping the last send time and phone number
 * in PreferenceStore so separate instances on different screens agree on the remaining seconds.
 * showCaptchaTime works out the seconds left and schedules a CaptchaShowTask every second. Each
 * tick hops onto the activity's UI thread, decrements the shared counter and reports to the
 * CountDownListener until zero. isGettingCaptcha answers from the stored time alone.
 */
package com.renmera.login.account;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码倒计时类
 */
public class CaptchaTimer {

    private int mCaptchaStart = CaptchaConstants.GET_CAPTCHA_DURATION;
    private Timer timer;
    private TimerTask task;
    private Activity mActivity = null;
    private CountDownListener mICaptchaTimer = null;

    public interface CountDownListener {
        void onCountComplete();//倒计时完成

        void onCountDown(int count);
    }

    /**
     * The activity itself must implement CountDownListener, or this cast throws
     * ClassCastException.
     */
    public CaptchaTimer(Activity activity) {
        this.mActivity = activity;
        mICaptchaTimer = (CountDownListener) activity;
    }

    public CaptchaTimer(Activity activity, CountDownListener mCountDownListener) {
        this.mActivity = activity;
        mICaptchaTimer = mCountDownListener;
    }


    /**
     * 展示验证码倒计时
     *
     * @param isUserClick 用户是不是点击获取验证码按钮发出请求
     * @param phone       手机号码
     */
    public void showCaptchaTime(boolean isUserClick, String phone) {
        long lastSendTime = PreferenceStore.getInstance().getLong(CaptchaConstants.KEY_LAST_CAPTCHA_TIME);
        long currentTime = System.currentTimeMillis();
        // Whole seconds since the stored send; integer division truncates, so 59,999 ms counts as
        // 59.
        long diffSeconds = (currentTime - lastSendTime) / 1000;
        if (isUserClick) {//用户点击，取消之前的倒计时,开始新的倒计时，更新新的发送时间
            cancelTask();
            timer = new Timer();
            task = new CaptchaShowTask();

            String oldPhone = PreferenceStore.getInstance().getString("capture_phone_write");
            // A different, non-empty previous phone restarts the full 60 seconds and restamps the
            // send time; an empty stored phone falls to the else branch like a repeat of the same
            // number.
            if (!TextUtils.isEmpty(oldPhone) && !oldPhone.equals(phone)) {//手机不同了直接开始倒计时
                mCaptchaStart = CaptchaConstants.GET_CAPTCHA_DURATION;
                LogUtils.e("CaptchaShowTask", "手机不同了直接开始倒计时");
                PreferenceStore.getInstance().setLong(CaptchaConstants.KEY_LAST_CAPTCHA_TIME, System.currentTimeMillis());//设置最后发送时间
            } else {
                LogUtils.e("CaptchaShowTask", "手机相同了哦从之前的开始倒计时");
                if (diffSeconds < CaptchaConstants.GET_CAPTCHA_DURATION) {//沿用之前的倒计时
                    // Example: sent 20 s ago gives 40; the first tick fires immediately,
                    // decrements to 39 and reports 39.
                    mCaptchaStart = (int) (CaptchaConstants.GET_CAPTCHA_DURATION - diffSeconds);
                } else {
                    mCaptchaStart = CaptchaConstants.GET_CAPTCHA_DURATION;
                    PreferenceStore.getInstance().setLong(CaptchaConstants.KEY_LAST_CAPTCHA_TIME, System.currentTimeMillis());
                }
            }
            timer.schedule(task, 0, 1000);
        } else {
            LogUtils.e("CaptchaShowTask", "都不是用户点击？");
            // Without a click, only an unexpired window restarts the timer; after 60 s nothing is
            // scheduled and any running timer is left alone.
            if (diffSeconds < CaptchaConstants.GET_CAPTCHA_DURATION) {//沿用之前的时间,不用设置发送时间，为了同步其它页面的倒计时
                cancelTask();
                timer = new Timer();
                task = new CaptchaShowTask();
                mCaptchaStart = (int) (CaptchaConstants.GET_CAPTCHA_DURATION - diffSeconds);
                timer.schedule(task, 0, 1000);
            }
        }
        // Stored on every call, click or not, so the next call compares against this number.
        PreferenceStore.getInstance().setString("capture_phone_write", phone);
    }

    /**
     * 取消定时任务
     */
    public void cancelTask() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
        // Clearing both lets the next start build a fresh Timer, since a cancelled Timer cannot
        // schedule again.
        timer = null;
        task = null;
    }

    //开启获取验证码定时任务
    class CaptchaShowTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread; posting to the UI thread keeps counter changes and
            // listener calls on one thread.
            if ((mActivity != null)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCaptchaStart--;
                        // Example: at 1 the decrement gives 0, so the timer stops and
                        // onCountComplete fires instead of onCountDown(0).
                        if (mCaptchaStart > 0) {
                            Log.i("LoginActivity", "请求中.....");
                            if (mICaptchaTimer != null) {
                                mICaptchaTimer.onCountDown(mCaptchaStart);
                            }
                        } else {
                            Log.i("LoginActivity", "请求完成......");
                            if (timer != null) {
                                timer.cancel();
                            }
                            if (task != null) {
                                task.cancel();
                            }
                            if (mICaptchaTimer != null) {
                                mICaptchaTimer.onCountComplete();
                            }
                        }
                    }
                });
            }
        }
    }

    public boolean isGettingCaptcha() {
        long lastSendTime = PreferenceStore.getInstance().getLong(CaptchaConstants.KEY_LAST_CAPTCHA_TIME);
        long currentTime = System.currentTimeMillis();
        long diffSeconds = (currentTime - lastSendTime) / 1000;
        // True while fewer than 60 whole seconds have passed since the stored send time.
        if (diffSeconds < CaptchaConstants.GET_CAPTCHA_DURATION) {
            return true;
        }
        return false;
    }
}
