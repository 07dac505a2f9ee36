/*
 * Requests a phone captcha by text or by voice call, and reports the result through
 * CaptchaCallback together with the request that produced it. getCaptcha picks the path. A text
 * request goes straight to doCaptcha. A voice request first shows a confirmation dialog and sends
 * only after the user confirms. Both paths blank afsToken before sending.
 */
package com.renmera.login.activity;

import android.app.Activity;
import android.view.View;

import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.renmera.login.account.AccountApi;
import com.renmera.login.model.bizenum.CheckUserTypeEnum;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.model.CommonBean;

/**
 * 获取验证码
 */
public class CaptchaHelper {

	private static final String TAG = "CaptchaHelper";

	/**
	 * Request data handed to AccountApi. Callers fill phoneNum, isVoice and checkUser, and
	 * afsToken is set in this class before each send.
	 */
	public static class CaptchaRequest {
		public String phoneNum;
		public boolean isVoice;
		public CheckUserTypeEnum checkUser;

		public String afsToken;
		public String sessionId;

		public CaptchaRequest() {

		}

		public CaptchaRequest(String phoneNum, boolean isVoice, CheckUserTypeEnum checkUser) {
			this.phoneNum = phoneNum;
			this.isVoice = isVoice;
			this.checkUser = checkUser;
		}
	}

	public static void getCaptcha(final Activity activity, CaptchaRequest getCaptureBO, CaptchaCallback callback) {
		if (getCaptureBO.isVoice) {
			getVoiceCaptcha(activity, getCaptureBO, callback);
		} else {
			// afsToken must be sent as an empty string, never null
			getCaptureBO.afsToken = "";
			doCaptcha(activity, getCaptureBO, callback);
		}
	}

	/**
	 * Public, so a caller can send without the voice dialog. It does not set afsToken itself. A
	 * null callback is allowed, and the result is then dropped.
	 */
	public static void doCaptcha(final Activity activity, final CaptchaRequest getCaptureBO, final CaptchaCallback callback) {
		AccountApi.INSTANCE.getCaptcha(getCaptureBO, new ApiCallback<CommonBean>() {
			@Override
			public void onSuccess(CommonBean data) {
				if (callback != null) {
					callback.onSuccess(data, getCaptureBO);
				}
			}

			@Override
			public void onError(ApiResponse error) {
				super.onError(error);
				if (callback != null) {
					callback.onError(error, getCaptureBO);
				}
			}
		});
	}


	private static void getVoiceCaptcha(final Activity activity, final CaptchaRequest getCaptureBO, final CaptchaCallback callback) {
		ConfirmDialog voiceConfirm = new ConfirmDialog(activity, 0);
		voiceConfirm.show();
		voiceConfirm.setTitle("语音验证码");
		voiceConfirm.setContent("我们将以电话的形式告知您验证码，您可能会接到来电，请放心接听");
		voiceConfirm.setCancelable(false);
		voiceConfirm.setConfirmText("现在接听");
		voiceConfirm.setCancelText("取消");
		voiceConfirm.setConfirmListener(new DialogConfirmListener() {
			@Override
			public void onDialogConfirmClick(View v, ConfirmDialog dialog) {
				getCaptureBO.afsToken = "";
				doCaptcha(activity, getCaptureBO, callback);

			}
		});
		// On cancel the dialog is dismissed, and neither doCaptcha nor the callback runs.
		voiceConfirm.setCancleListener(new DialogCancelListener() {
			@Override
			public void onDialogCancleClick(View v, ConfirmDialog dialog) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Receives the outcome of doCaptcha. Both methods hand back the same CaptchaRequest, so a
	 * caller can tell which phone number or mode the result belongs to.
	 */
	public interface CaptchaCallback {
		void onSuccess(CommonBean baseModel, CaptchaRequest getCaptureBO);

		void onError(ApiResponse error, CaptchaRequest getCaptureBO);
	}
}
