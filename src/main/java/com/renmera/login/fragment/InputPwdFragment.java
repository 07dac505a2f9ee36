/*
 * Shows one or two password fields depending on the type argument. On submit it checks the
 * password with CommonUtil.checkInputPassword and, when setting a password, that both entries
 * match, then passes them to the host Activity's PwdSubmitListener.
 */
package com.renmera.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.business.base.BaseFragment;
import com.common.business.util.CommonUtil;
import com.renmera.login.R;
import com.renmera.sdk.common.utils.ToastUtils;

/**
 * 输入密码：类型 0 为密码登录（一个输入框），类型 1 为设置密码（输入两次）；合规后交给宿主 Activity
 */
public class InputPwdFragment extends BaseFragment {

    /**
     * 设置密码；其余类型（0）为密码登录
     */
    public static final int TYPE_SET = 1;

    private static final String ARG_PHONE = "phone";
    private static final String ARG_TYPE = "type";

    private String mPhone;
    private int mType;
    /**
     * et_pwd_confirm is hidden, and never read, unless the type is TYPE_SET.
     */
    private EditText et_pwd, et_pwd_confirm;
    private PwdSubmitListener mListener;

    public static InputPwdFragment newInstance(String phone, int type) {
        InputPwdFragment fragment = new InputPwdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without PwdSubmitListener makes attaching throw.
        if (context instanceof PwdSubmitListener) {
            mListener = (PwdSubmitListener) context;
        } else {
            throw new RuntimeException(context + " must implement PwdSubmitListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhone = getArguments().getString(ARG_PHONE);
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_input_pwd, container, false);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        et_pwd = view.findViewById(R.id.edit_pwd);
        et_pwd_confirm = view.findViewById(R.id.edit_pwd_confirm);
        Button btn_submit = view.findViewById(R.id.btn_submit);
        // Any type other than TYPE_SET builds the login layout with the masked phone as tip; this
        // includes the default 0 when there are no arguments.
        if (mType == TYPE_SET) {
            tv_tip.setText("为账号 " + CommonUtil.hidePhoneNum(mPhone) + " 设置6-16位登录密码");
            btn_submit.setText("确定");
        } else {
            tv_tip.setText(CommonUtil.hidePhoneNum(mPhone));
            et_pwd_confirm.setVisibility(View.GONE);
            btn_submit.setText("登录");
        }
        addOnClickListeners(view, R.id.btn_submit);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views, or after onDetach, are ignored.
        if (v.getId() != R.id.btn_submit || mListener == null) {
            return;
        }
        String pwd = et_pwd.getText().toString();
        // An entry that fails checkInputPassword stops the submit; the confirmation field is not
        // checked on its own, only compared.
        if (!CommonUtil.checkInputPassword(getContext(), pwd)) {
            return;
        }
        // Logging in asks for the password once; setting one asks twice.
        String confirmPwd = mType == TYPE_SET ? et_pwd_confirm.getText().toString() : pwd;
        // For example, setting "abc12345" and confirming "abc1234" shows the mismatch toast and
        // submits nothing; when logging in, both strings are the same object and always match.
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showLong("两次输入的密码不一致", getContext());
            return;
        }
        // When logging in, both arguments carry the same password.
        mListener.onPwdSubmit(pwd, confirmPwd);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so that a later click reaches no host.
        mListener = null;
    }

    public interface PwdSubmitListener {
        void onPwdSubmit(String pwd, String confirmPwd);
    }
}
