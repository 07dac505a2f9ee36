/*
 * Shows a two-page login screen: page 0 is captcha login and page 1 is password login, switched by
 * tabs or swipes. newInstance stores the phone number in the arguments, and onCreate copies it
 * into mPhone. onCreateView inflates the layout and calls initView, which gives mPhone to
 * LoginPagerAdapter so both pages start with the same number. The back icon forwards to the
 * activity's back handling, and page changes are only logged.
 */
package com.renmera.login.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.business.base.BaseFragment;
import com.renmera.commonui.view.xtablayout.XTabLayout;
import com.renmera.login.R;
import com.renmera.sdk.common.utils.LogUtils;

/**
 * 登录页面
 */
public class LoginFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{
    private static final String TAG = "LoginFragment";
    /**
     * Page count shared by the adapter's getCount and the tab display count. Raising it also needs
     * a new getItem branch and a new tab label, because getItem returns the password page for
     * every position except 0.
     */
    public static final int FRAGMENT_COUNT = 2;

    private static final String ARG_PHONE = "arg_phone";
    /**
     * Set only from the arguments in onCreate, so it stays null when the fragment has no arguments
     * or was given a null phone. initView runs after onCreate, so the adapter gets the loaded
     * value.
     */
    private String mPhone;
    private OnFragmentInteractionListener mListener;

    private XTabLayout tabLayout;
    ViewPager viewpager;
    ImageView img_back;

    public static LoginFragment newInstance(String phone)
    {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mPhone = getArguments().getString(ARG_PHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.login_fragment_login, container, false);

        // Autofill exists from API 26 on; this flag keeps the root view and all of its children
        // out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rootView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        initView(rootView);
        return rootView;
    }

    private void initView(View rootView)
    {
        img_back = rootView.findViewById(R.id.img_back);
        tabLayout = rootView.findViewById(R.id.xtablayout);
        viewpager = rootView.findViewById(R.id.viewpager);

        viewpager.addOnPageChangeListener(this);

        // Pages are held by this fragment's child manager, so they follow its lifecycle. The state
        // adapter may drop off-screen pages and call getItem again later.
        viewpager.setAdapter(new LoginPagerAdapter(getChildFragmentManager(), mPhone));
        viewpager.setCurrentItem(0);
        tabLayout.setTabMode(0);
        tabLayout.setTabGravity(0);

        tabLayout.setupWithViewPager(viewpager);
        // Labels are set by index after setupWithViewPager and must follow getItem's order: 0 is
        // captcha, 1 is password.
        tabLayout.getTabAt(0).setText("验证码登录");
        tabLayout.getTabAt(1).setText("密码登录");
        tabLayout.setxTabDisplayNum(FRAGMENT_COUNT);

        img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared when the fragment leaves its host.
        mListener = null;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1)
    {

    }

    @Override
    public void onPageSelected(int i)
    {
        LogUtils.d(TAG, "onPageSelected: " + i);
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {

    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    private static class LoginPagerAdapter extends FragmentStatePagerAdapter
    {
        private String mPhone;

        public LoginPagerAdapter(FragmentManager fm, String phone)
        {
            super(fm);
            mPhone = phone;
        }

        /**
         * Builds a new page on each call. Position 0 gives the captcha page and any other position
         * gives the password page, each seeded with the phone number.
         */
        @Override
        public Fragment getItem(int position)
        {
            LogUtils.d(TAG, "PagerAdapter getItem: " + position);
            if (position == 0)
            {
                return InputCaptchaFragment.newInstance(mPhone, 0, 0);
            }
            return InputPwdFragment.newInstance(mPhone, 0);
        }

        @Override
        public int getCount()
        {
            return FRAGMENT_COUNT;
        }
    }

}
