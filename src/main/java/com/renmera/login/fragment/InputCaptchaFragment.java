/*
 * Sends a verification code to the phone given in the arguments and collects the code the user
 * types. requestSendCaptcha picks whether the server must find the phone registered or
 * unregistered. CaptchaHelper answers through mCaptchaCallback, which starts the CaptchaTimer
 * countdown after a text send, or falls back to a voice code on a risk-control error. CaptchaTimer
 * drives the send button through onCountDown and onCountComplete. The finished code goes, with the
 * phone and captcha type, to the host Activity, which must implement CaptchaSubmitListener.
 */
package com.renmera.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.common.business.base.BaseFragment;
import com.common.business.util.CommonUtil;
import com.common.business.util.FastClickUtil;
import com.renmera.commonui.input.InputCodeView;
import com.renmera.login.R;
import com.renmera.login.account.CaptchaTimer;
import com.renmera.login.activity.CaptchaHelper;
import com.renmera.login.econnoisseur.HitThiefManager;
import com.renmera.login.model.bizenum.CheckUserTypeEnum;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.SystemErrorEnum;
import com.renmera.net.model.CommonBean;

/**
 * 输入验证码：进入时向手机号发送验证码（60 秒内发过则沿用倒计时），输满 4 位交给宿主 Activity
 */
public class InputCaptchaFragment extends BaseFragment implements InputCodeView.OnCodeFinishListener,
        CaptchaTimer.CountDownListener {

    /**
     * 短信类型：登录、注册、新手机号（换绑）；注册和新手机号要求手机号未注册，其余要求已注册
     */
    public static final int SMS_TYPE_LOGIN = 0;
    public static final int SMS_TYPE_REGISTER = 1;
    public static final int SMS_TYPE_NEW_PHONE = 4;

    private static final String ARG_PHONE = "phone";
    private static final String ARG_SMS_TYPE = "sms_type";
    private static final String ARG_CAPTCHA_TYPE = "captcha_type";

    private String mPhone;
    private int mSmsType;
    private int mCaptchaType;
    /**
     * The host Activity, set in onAttach and cleared in onDetach; onComplete drops the code while
     * this is null.
     */
    private CaptchaSubmitListener mListener;
    private CaptchaTimer captchaTimer;
    private InputCodeView codeInputView;
    private Button btn_send;

    /**
     * Phone, SMS type and captcha type travel in the argument Bundle, so onCreate reads them back,
     * also after the fragment is recreated.
     */
    public static InputCaptchaFragment newInstance(String phone, int smsType, int captchaType) {
        InputCaptchaFragment fragment = new InputCaptchaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putInt(ARG_SMS_TYPE, smsType);
        args.putInt(ARG_CAPTCHA_TYPE, captchaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CaptchaSubmitListener) {
            mListener = (CaptchaSubmitListener) context;
        } else {
            // A host that does not implement CaptchaSubmitListener fails here at attach time
            // rather than later in onComplete.
            throw new RuntimeException(context + " must implement CaptchaSubmitListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhone = getArguments().getString(ARG_PHONE);
            mSmsType = getArguments().getInt(ARG_SMS_TYPE);
            mCaptchaType = getArguments().getInt(ARG_CAPTCHA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_input_captcha, container, false);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        // The tip shows the number with a fixed "86 " prefix in front of mPhone.
        tv_tip.setText(getString(R.string.login__input_captcha_tip, "86 " + mPhone));
        codeInputView = view.findViewById(R.id.verification_codeview);
        codeInputView.setOnCodeFinishListener(this);
        btn_send = view.findViewById(R.id.btn_send);
        addOnClickListeners(view, R.id.btn_send, R.id.tv_voice);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The timer is created here, before isCountingForThisPhone reads it both below and in
        // onResume, which runs after this method.
        captchaTimer = new CaptchaTimer(getActivity(), this);
        // A code sent to this phone less than 60 s ago is still valid: onResume resumes its countdown.
        if (!isCountingForThisPhone()) {
            requestSendCaptcha(false);
        }
        // Only the login flow logs the verification start time with HitThiefManager.
        if (mSmsType == SMS_TYPE_LOGIN) {
            HitThiefManager.logCaptchaVerifyBegin(mPhone, System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCountingForThisPhone()) {
            captchaTimer.showCaptchaTime(false, mPhone);
        }
    }

    /**
     * True when the timer is still counting and the phone stored under capture_phone_write is
     * empty or equals mPhone. A countdown for another number gives false, so a new code is sent.
     */
    private boolean isCountingForThisPhone() {
        String phone = mSP.getString("capture_phone_write");
        return (TextUtils.isEmpty(phone) || phone.equals(mPhone)) && captchaTimer.isGettingCaptcha();
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.btn_send) {
            requestSendCaptcha(false);
        } else if (v.getId() == R.id.tv_voice) {
            requestSendCaptcha(true);
        }
    }

    private void requestSendCaptcha(boolean isVoice) {
        // Register and new-phone sends require an unregistered number, and every other type a
        // registered one; for example, SMS_TYPE_LOGIN (0) maps to CHECK_HAS_USER.
        CheckUserTypeEnum checkUser = mSmsType == SMS_TYPE_REGISTER || mSmsType == SMS_TYPE_NEW_PHONE
                ? CheckUserTypeEnum.CHECK_NO_USER : CheckUserTypeEnum.CHECK_HAS_USER;
        CaptchaHelper.getCaptcha(getActivity(), new CaptchaHelper.CaptchaRequest(mPhone, isVoice, checkUser), mCaptchaCallback);
    }

    private final CaptchaHelper.CaptchaCallback mCaptchaCallback = new CaptchaHelper.CaptchaCallback() {
        @Override
        public void onSuccess(CommonBean baseModel, CaptchaHelper.CaptchaRequest getCaptureBO) {
            // Voice sends show no tip and start no countdown. The isAdded check skips replies that
            // arrive after the fragment has left its Activity.
            if (!isAdded() || getCaptureBO.isVoice) {
                return;
            }
            CommonUtil.TipSuccess(getActivity(), "验证码发送成功");
            captchaTimer.showCaptchaTime(true, mPhone);
        }

        @Override
        public void onError(ApiResponse error, CaptchaHelper.CaptchaRequest getCaptureBO) {
            // Risk control lets this phone have a voice code only.
            if (isAdded() && !getCaptureBO.isVoice
                    && error.getCode() == SystemErrorEnum.ERROR_RISK_CONTROL_VOICE_VERIFY.getCode()) {
                // The fallback is a voice request, and this branch ignores voice errors, so one
                // failed text send triggers at most one automatic retry.
                requestSendCaptcha(true);
            }
        }
    };

    @Override
    public void onCountDown(int count) {
        // The button is null after onDestroyView; ticks that arrive then are dropped.
        if (btn_send == null) {
            return;
        }
        // For example, a count of 42 fills the send label with " (42)" and keeps the button
        // disabled until onCountComplete.
        btn_send.setText(getString(R.string.login__input_captcha_send, " (" + count + ")"));
        btn_send.setEnabled(false);
    }

    @Override
    public void onCountComplete() {
        if (btn_send == null) {
            return;
        }
        btn_send.setText(getString(R.string.login__input_captcha_send, ""));
        btn_send.setEnabled(true);
    }

    @Override
    public void onComplete(String content) {
        if (mListener != null) {
            mListener.onCaptchaSubmit(mPhone, content, mCaptchaType);
        }
    }

    /**
     * 清除输入的验证码
     */
    public void clearColde() {
        if (codeInputView != null) {
            codeInputView.clearCode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer task before the views are released; the null checks in the timer
        // callbacks cover ticks that still arrive.
        captchaTimer.cancelTask();
        btn_send = null;
        codeInputView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface CaptchaSubmitListener {
        void onCaptchaSubmit(String phone, String captcha, int captchaType);
    }
}
