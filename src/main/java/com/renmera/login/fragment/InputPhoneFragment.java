/*
 * Shows a phone-number field titled by the phone type from the arguments, and hands the trimmed
 * entry to the host Activity, which must implement PhoneSubmitListener.
 */
package com.renmera.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.business.base.BaseFragment;
import com.renmera.login.R;

/**
 * 输入手机号：类型 1 为当前手机号，类型 2 为新手机号；提交交给宿主 Activity 校验
 */
public class InputPhoneFragment extends BaseFragment {

    private static final String ARG_PHONE_TYPE = "phone_type";

    private int mPhoneType;
    private EditText et_phone;
    private PhoneSubmitListener mListener;

    public static InputPhoneFragment newInstance(int phoneType) {
        InputPhoneFragment fragment = new InputPhoneFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PHONE_TYPE, phoneType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without PhoneSubmitListener makes attaching throw at once.
        if (context instanceof PhoneSubmitListener) {
            mListener = (PhoneSubmitListener) context;
        } else {
            throw new RuntimeException(context + " must implement PhoneSubmitListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments the type stays 0, which the title treats like any value other than
            // 2.
            mPhoneType = getArguments().getInt(ARG_PHONE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_input_phone, container, false);
        TextView tv_title = view.findViewById(R.id.tv_title);
        // Only type 2 gets the new-phone title; 1 and every other value get the current-phone
        // title.
        tv_title.setText(mPhoneType == 2 ? "请输入新手机号" : "请输入当前绑定的手机号");
        et_phone = view.findViewById(R.id.edit_phone);
        addOnClickListeners(view, R.id.btn_next);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next && mListener != null) {
            // The number is trimmed but not checked here: an empty field is passed on as an empty
            // string, and validation is left to the listener.
            mListener.onPhoneNumberSubmit(et_phone.getText().toString().trim(), mPhoneType);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detaching reach no host.
        mListener = null;
    }

    public interface PhoneSubmitListener {
        void onPhoneNumberSubmit(String phone, int phoneType);
    }
}
