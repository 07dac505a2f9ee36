/*
 * Hosts one password-input fragment for the phone number passed in EXTRA_PHONE. On submit it sends
 * the confirmation password to AccountApi.setPassword, then shows a success tip and closes.
 */
package com.renmera.login.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.common.business.base.BaseActivity;
import com.common.business.util.CommonUtil;
import com.renmera.login.R;
import com.renmera.login.account.AccountApi;
import com.renmera.login.fragment.InputPwdFragment;
import com.renmera.net.ApiCallback;

public class SetPwdActivity extends BaseActivity implements InputPwdFragment.PwdSubmitListener {
	public static final String EXTRA_PHONE = "phoneNumber";

	private String mPhone;

	View btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_set_pwd);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(EXTRA_PHONE)) {
				mPhone = extras.getString(EXTRA_PHONE);
			}
		}
		initView();
		// Adds the fragment only on a fresh start. After recreation the FragmentManager restores
		// it, and mPhone is read again from the intent.
		if (savedInstanceState == null) {
			InputPwdFragment phoneFragment = InputPwdFragment.newInstance(mPhone, 1);
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.add(R.id.fl_fragment_container, phoneFragment)
					.commitAllowingStateLoss();
		}
	}

	private void initView() {
		btn_back = $(R.id.img_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onPwdSubmit(String pwd, String confirmPwd) {
		// Only confirmPwd is sent. Errors are not overridden here, so only success closes the
		// screen.
		pend(AccountApi.INSTANCE.setPassword(confirmPwd, new ApiCallback() {
			@Override
			public void onSuccess(Object data) {
				CommonUtil.TipSuccess(SetPwdActivity.this, "创建密码成功");
				finish();
			}
		}));
	}
}
