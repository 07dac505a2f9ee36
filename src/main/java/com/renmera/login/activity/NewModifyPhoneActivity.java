/*
 * Walks the user through changing the bound phone number in four fragment steps that share one
 * container. The user enters the old number, verifies its captcha, enters a new unregistered
 * number, then verifies that captcha. The fragments call back through onPhoneNumberSubmit and
 * onCaptchaSubmit, whose type argument picks the step: 1 for the old number, 2 for the new one.
 * The old number's captcha is held until the final resetPhone call, which sends both pairs. The
 * refreshed user then goes to UserInfoManager and the screen closes.
 */
package com.renmera.login.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.common.business.base.BaseActivity;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.user.UserInfoResult;
import com.common.business.bean.user.UserMessageResult;
import com.common.business.util.CommonUtil;
import com.common.business.manager.UserInfoManager;
import com.renmera.login.R;
import com.renmera.login.account.AccountApi;
import com.renmera.login.fragment.InputCaptchaFragment;
import com.renmera.login.fragment.InputPhoneFragment;
import com.renmera.login.model.bean.RegisterResultBean;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.sdk.common.utils.ToastUtils;

import okhttp3.Request;

public class NewModifyPhoneActivity extends BaseActivity implements InputCaptchaFragment.CaptchaSubmitListener,
		InputPhoneFragment.PhoneSubmitListener {

	private static final String FRAGMENT_TAG_OLD_PHONE = "tag_oldPhone";
	private static final String FRAGMENT_TAG_NEW_PHONE = "tag_newPhone";
	private static final String FRAGMENT_TAG_CAPTCHA = "tag_captcha";

	/**
	 * mOldPhone and mNewPhone are set only when the server accepts each number. mNewPhone is later
	 * written into the saved user.
	 */
	private String mOldPhone;
	private String mNewPhone;
	String from;

	private UserInfoBean loginUser = null;
	private UserInfoBean.UserInfoDetail userInfoDetail = null;
	private UserInfoBean.UserInfoStatus userInfoStatus = null;
	/**
	 * The old number and its captcha as submitted in step two. They are held for the final
	 * resetPhone call and kept in the saved state.
	 */
	private String oldPhoneNum;
	private String oldCaptcha;
	private InputCaptchaFragment inputCaptchaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the step values after the activity is recreated. The fragments come back
		// through the FragmentManager, which is why the first fragment is added only when there is
		// no saved state.
		if (savedInstanceState != null) {
			mOldPhone = savedInstanceState.getString("mOldPhone");
			mNewPhone = savedInstanceState.getString("mNewPhone");
			oldPhoneNum = savedInstanceState.getString("oldPhoneNum");
			oldCaptcha = savedInstanceState.getString("oldCaptcha");
		}

		// From API 26, the whole window and its descendants are excluded from autofill, so phone
		// numbers and captchas are not offered for filling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}

		setContentView(R.layout.login_activity_modify_phone2);
		initView();


		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("from")) {
			from = extras.getString("from");
		}

		if (savedInstanceState == null) {
			InputPhoneFragment phoneFragment = InputPhoneFragment.newInstance(1);

			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.add(R.id.fl_fragment_container, phoneFragment)
					.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mOldPhone", mOldPhone);
		outState.putString("mNewPhone", mNewPhone);
		outState.putString("oldPhoneNum", oldPhoneNum);
		outState.putString("oldCaptcha", oldCaptcha);
	}

	private void initView() {

	}

	@Override
	public void onPhoneNumberSubmit(final String phone, int phoneType) {
		// Step one. After the local format check, changePhone is called for the old number, and
		// only its success moves on to the captcha step with sms type 5.
		if (phoneType == 1) {
			if (!CommonUtil.checkInputPhoneNum(getApplicationContext(), phone)) {
				return;
			}
			pend(AccountApi.INSTANCE.changePhone(phone, new ApiCallback() {
				@Override
				public void onSuccess(Object data) {
					mOldPhone = phone;
					gotoCaptchaVerify(phone, 5, 1);
				}
			}));

		} else if (phoneType == 2) {

			if (!CommonUtil.checkInputPhoneNum(getApplicationContext(), phone)) {
				return;
			}

			// Step three. A number the server reports as registered is rejected with a toast. A
			// null data body counts as not registered, so when data.getData() is null the flow
			// goes on to the captcha step with sms type 4.
			pend(AccountApi.INSTANCE.isRegister(phone, new ApiCallback<RegisterResultBean>() {
				@Override
				public void onSuccess(RegisterResultBean data) {
					boolean isRegister = data.getData() != null && data.getData().isRegister();
					if (isRegister) {
						ToastUtils.showLong("手机号已注册");
					} else {
						mNewPhone = phone;
						gotoCaptchaVerify(phone, 4, 2);
					}
				}

				@Override
				public void onError(ApiResponse error) {
					super.onError(error);
				}

				@Override
				public void onFailure(ApiRequest request, ApiCallback callback, Request error) {
					super.onFailure(request, callback, error);
				}
			}));
		}
	}

	private void gotoInputNewPhone() {
		// The tag check stops a repeated call from stacking a second new-number fragment.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
		if (currentFragment != null && FRAGMENT_TAG_NEW_PHONE.equals(currentFragment.getTag())) {
			return;
		} else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_fragment_container, InputPhoneFragment.newInstance(2),
							FRAGMENT_TAG_NEW_PHONE)
					.addToBackStack(null)
					.commitAllowingStateLoss();
		}
	}

	private void gotoCaptchaVerify(String phone, int smsType, int type) {
		// Returns early if a captcha fragment is already on top, so a second success callback does
		// not push a duplicate.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
		if (fragment instanceof InputCaptchaFragment) {
			return;
		}


		// Kept in a field so that onCaptchaSubmit can call clearColde on it after each submit.
		inputCaptchaFragment = InputCaptchaFragment.newInstance(phone, smsType, type);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_fragment_container, inputCaptchaFragment)
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}

	@Override
	public void onCaptchaSubmit(String phone, String captcha, int captchaType) {
		// Step two. The old captcha is only stored here, not sent to the server. It is checked
		// together with the new one in resetPhone.
		if (captchaType == 1) {
			oldPhoneNum = phone;
			oldCaptcha = captcha;
			gotoInputNewPhone();
            if (inputCaptchaFragment!=null) {
                inputCaptchaFragment.clearColde();
            }
        } else if (captchaType == 2) {

			// Step four runs only when both the phone and the captcha pass the local checks.
			// clearColde runs whether or not the request was sent.
			if (CommonUtil.checkInputPhoneNum(getApplicationContext(), phone)
					&& CommonUtil.checkInputCaptcha(getApplicationContext(), captcha)) {
				pend(AccountApi.INSTANCE.resetPhone(oldPhoneNum, oldCaptcha, phone, captcha, new ApiCallback<UserInfoResult>() {
					@Override
					public void onSuccess(UserInfoResult data) {
						CommonUtil.TipSuccess(NewModifyPhoneActivity.this, "修改手机号成功");
						if (data != null) {
							refreshUserInfo(data.getData());
						}
					}
				}));
			}

            if (inputCaptchaFragment!=null) {
                inputCaptchaFragment.clearColde();
            }
        }
	}

	/**
	 * Saves the returned user at once, then fetches the user detail. setValue finishes the work
	 * when that detail arrives, so an error from getUserInfoDetail leaves the screen open.
	 */
	private void refreshUserInfo(UserInfoBean userInfoBean) {
		this.loginUser = userInfoBean;
		// The status stays the signed-in user's unless the answer carries one.
		userInfoStatus = userInfoBean.getUserInfoStatus() != null ? userInfoBean.getUserInfoStatus()
				: UserInfoManager.getInstance().getUserInfoStatus();
		UserInfoManager.getInstance().setLoginUserInfo(loginUser);
		AccountApi.INSTANCE.getUserInfoDetail(new ApiCallback<UserMessageResult>() {
			@Override
			public void onSuccess(UserMessageResult data) {
				userInfoDetail = data.getData().getUser_info();
				setValue();

			}

			@Override
			public void onError(ApiResponse error) {
				super.onError(error);
			}

			@Override
			public void onFailure(ApiRequest request, ApiCallback callback, Request error) {
				super.onFailure(request, callback, error);
			}
		});

	}

	private void setValue() {
		// Does nothing until the user and its detail are both set, so the screen stays open until then.
		if (loginUser == null || userInfoDetail == null) {
			return;
		}

		// The new number replaces the phone on the user object returned by resetPhone before the
		// manager is refreshed.
		loginUser.setPhone(mNewPhone);

		UserInfoManager.getInstance().setUserDetail(userInfoDetail);
		if (userInfoStatus != null) {
			UserInfoManager.getInstance().setUserStatus(userInfoStatus);
		}
		UserInfoManager.refreshLoginState();
		finish();
	}
}
