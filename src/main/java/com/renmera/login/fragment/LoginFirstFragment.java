/*
 * Runs the first login screen, with a phone-number field, a Next button, agreement text, optional
 * third-party sign-in icons and an auto-advancing guide carousel. onCreate reads the last phone
 * number from the arguments and gets the activity-scoped LoginRegisterViewModel. When isLittaApp
 * is true, it either runs DelayInitTask at once or shows a consent dialog first. onCreateView
 * fills the guide list, then initView wires the widgets, initGuideView starts the carousel and
 * judgePlatform hides the third-party login. Taps go through onClick, which hands submissions and
 * auth requests to the host activity through LoginFragmentListener. GuideHandler drives the
 * carousel by calling atomicOption every delayedTime ms.
 */
package com.renmera.login.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.business.base.BaseFragment;
import com.common.business.config.UrlConfig;
import com.common.business.config.H5Config;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.util.CommonUtil;
import com.common.business.util.FastClickUtil;
import com.common.business.util.HtmlTextUtils;
import com.renmera.commonui.view4.HomeViewPagerIndicatorView;
import com.renmera.log.LeoLog;
import com.renmera.login.R;
import com.renmera.login.delay.DelayInitTask;
import com.renmera.login.utils.LogHelper;
import com.renmera.login.utils.PrivacyLinks;
import com.renmera.login.viewmodel.LoginRegisterViewModel;
import com.renmera.net.config.AppKeyManager;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.AppRoleUtils;
import com.renmera.sdk.common.utils.DensityUtils;
import com.renmera.sdk.common.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginFirstFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = "LoginFirstFragment";
    ImageView img_back, iv_clean_phone_num;
    EditText et_phone_num;
    Button btn_next;
    TextView tv_agreement, tv_help;
    FrameLayout ll_top;
    /**
     * Static flag, so every instance shares it and it outlives the fragment. It is set false in
     * onCreate and after a Next tap, and set true when the visitor entry is tapped.
     */
    public static boolean visitor=false;
    /**
     * Drawable ids for the guide pages, refilled in each onCreateView. The adapter, the indicator
     * and atomicOption all read this same list, and its size bounds the carousel index.
     */
    List<Integer> guideImageList = new ArrayList<>();
    ImageView lay_login_zfb, lay_login_wx;
    GuidePagerAdapter adapter;
    HomeViewPagerIndicatorView indicator_guide;
    ViewPager vp_guide;
    private CheckBox cb_agreement;
    /**
     * Host activity callback, assigned in onAttach and set back to null in onDetach.
     */
    private LoginFragmentListener mListener;
    private static final String ARG_LAST_LOGIN_PHONE = "last_login_phone";
    LoginRegisterViewModel loginRegisterViewModel;
    private String mLastLoginPhone;
    //处理轮播的handler
    private GuideHandler mHandler = null;
    //处理轮播的原子对象
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);
    /**
     * Milliseconds between automatic page changes, used both for the first post in doAnimation and
     * for each repost in atomicOption.
     */
    private int delayedTime = 3000;
    /**
     * The only message code GuideHandler acts on; any other what value is ignored.
     */
    private static final int MSG_AUTO = 0;

    public LoginFirstFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment LoginFirstFragment.
     */
    public static LoginFirstFragment newInstance(String lastLoginPhone) {
        LoginFirstFragment fragment = new LoginFirstFragment();
        // Keeping the phone number in the arguments Bundle lets it survive fragment recreation;
        // onCreate reads it back under the same key.
        Bundle args = new Bundle();
        args.putString(ARG_LAST_LOGIN_PHONE, lastLoginPhone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // When arguments are absent, mLastLoginPhone stays null, and TextView.setText(null) in
        // initView leaves the field empty.
        if (getArguments() != null) {
            mLastLoginPhone = getArguments().getString(ARG_LAST_LOGIN_PHONE);
        }
        // The ViewModel is keyed to the activity, so phoneLiveData is the same instance for every
        // fragment of that activity that asks for LoginRegisterViewModel.
        loginRegisterViewModel =
                new ViewModelProvider(getActivity(), new ViewModelProvider.AndroidViewModelFactory(getActivity().getApplication())).get(LoginRegisterViewModel.class);

        visitor=false;
        // The stored consent flag decides the path. If it is true, deferred init runs now.
        // Otherwise the dialog is shown, and only its confirm button stores the flag and runs the
        // same init, so DelayInitTask never starts before consent.
        if (AppRoleUtils.isLittaApp()) {
            boolean isShow = PreferenceStore.getInstance().getBoolean("splash_privacy_dialog_show_ornot", false);
            if (isShow) {
                DelayInitTask.instance().init();
            } else {
                privacyDialog();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.login_fragment_login_first_screen, container, false);
        // API 26 is where autofill begins. The flag excludes this view and all its descendants,
        // including the phone field, from autofill.
        if (Build.VERSION.SDK_INT >= 26) {
            view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        // The list is cleared first, so a recreated view does not repeat entries. The order added
        // here is the page order, with login_guide_3 as page 0.
        guideImageList.clear();
        guideImageList.add(R.drawable.login_guide_3);
        guideImageList.add(R.drawable.login_guide_2);
        guideImageList.add(R.drawable.login_guide_1);
        // This order is required. judgePlatform reads lay_login_wx and lay_login_zfb, and
        // initGuideView reads vp_guide and indicator_guide, and all of these fields are assigned
        // inside initView.
        initView(view);
        initGuideView();
        judgePlatform(view);
        return view;
    }

    private void judgePlatform(View view) {
        if (AppRoleUtils.isLittaApp()) {
            view.findViewById(R.id.tv_other_auth).setVisibility(View.GONE);
            lay_login_wx.setVisibility(View.GONE);
            lay_login_zfb.setVisibility(View.GONE);
        }
    }

    private void initView(View view) {
        img_back = view.findViewById(R.id.img_back);
        et_phone_num = view.findViewById(R.id.edit_phone);
        iv_clean_phone_num = view.findViewById(R.id.img_clear);
        btn_next = view.findViewById(R.id.btn_next);
        tv_agreement = view.findViewById(R.id.tv_agreement);
        tv_help = view.findViewById(R.id.tv_help);
        vp_guide = view.findViewById(R.id.vp_guide);
        ll_top = view.findViewById(R.id.ll_top);
        indicator_guide = view.findViewById(R.id.indicator_guide);
        TextView tv_visitor = view.findViewById(R.id.tv_visitor);
        String appKey = AppKeyManager.getInstance().getValue();
        LogUtils.d(TAG, "appKey = " + appKey);
        // The help link is shown and clickable only when the app key equals "fitness". INVISIBLE
        // rather than GONE keeps its space in the layout.
        if ("fitness".equals(appKey)) {
            tv_help.setVisibility(View.VISIBLE);
            tv_help.setEnabled(true);
        } else {
            tv_help.setVisibility(View.INVISIBLE);
            tv_help.setEnabled(false);
        }
        lay_login_wx = view.findViewById(R.id.img_wx_auth);
        lay_login_zfb = view.findViewById(R.id.img_ali_auth);
        cb_agreement = view.findViewById(R.id.cb_agreement);

        img_back.setOnClickListener(this);
        iv_clean_phone_num.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        lay_login_wx.setOnClickListener(this);
        lay_login_zfb.setOnClickListener(this);
        cb_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When the box is toggled, Next is enabled only if the current text is a valid
                // phone number and the box is now checked. This matches the isLittaApp rule in the
                // text watcher.
                btn_next.setEnabled(CommonUtil.isPhoneNum(et_phone_num.getText().toString()) && b);
            }
        });

        String urlString;
        // For isLittaApp, the checkbox and visitor entry are shown, the back button and top bar
        // are hidden, and ll_main is moved to a fixed 79dp top margin converted to pixels.
        if (AppRoleUtils.isLittaApp()) {
            cb_agreement.setVisibility(View.VISIBLE);
            urlString = "《VERDA用户及隐私协议》";
            img_back.setVisibility(View.GONE);
            ll_top.setVisibility(View.GONE);

            RelativeLayout ll_main = view.findViewById(R.id.ll_main);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_main.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(79);
            ll_main.setLayoutParams(layoutParams);

            tv_visitor.setVisibility(View.VISIBLE);
        } else {
            cb_agreement.setVisibility(View.GONE);
            urlString = "《星跃平台相关协议》";
            tv_visitor.setVisibility(View.GONE);
        }

        // The agreement label is built as HTML with the title in the accent colour. Only the
        // prefix in front of it depends on isLittaApp.
        String color = PrivacyLinks.Companion.getColorString(getActivity(), R.color.colorAccent);
        String agreement = HtmlTextUtils.setHtmlText(color, urlString);
        tv_agreement.setText(Html.fromHtml("" + (AppRoleUtils.isLittaApp() ? "同意" : "继续表示您同意") + agreement));

        et_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear icon and disables Next. Otherwise Next depends on
                // CommonUtil.isPhoneNum, and for isLittaApp also on the checkbox, so both
                // listeners must agree.
                if (TextUtils.isEmpty(s)) {
                    iv_clean_phone_num.setVisibility(View.GONE);
                    btn_next.setEnabled(false);
                } else {
                    iv_clean_phone_num.setVisibility(View.VISIBLE);
                    if (AppRoleUtils.isLittaApp()) {
                        btn_next.setEnabled(CommonUtil.isPhoneNum(s.toString()) && cb_agreement.isChecked());
                    } else {
                        btn_next.setEnabled(CommonUtil.isPhoneNum(s.toString()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // needAliAuth decides the Alipay icon here, but judgePlatform runs afterwards and hides it
        // again for isLittaApp.
        if (H5Config.needAliAuth) {
            lay_login_zfb.setVisibility(View.VISIBLE);
        } else {
            lay_login_zfb.setVisibility(View.GONE);
        }
        // setText fires the watcher above, so a valid prefilled number enables Next right away,
        // unless isLittaApp requires the unchecked box.
        et_phone_num.setText(mLastLoginPhone);

        // The observer uses the fragment as lifecycle owner. Each emitted value replaces the field
        // text and goes through the watcher, which updates Next and the clear icon.
        loginRegisterViewModel.phoneLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String str) {
                et_phone_num.setText(str);
            }
        });

        tv_visitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visitor entry opens the main route without login and marks the session as a
                // visitor through the static flag.
                RouterHelper.goRouter(getContext(), "/platform/main");
                visitor=true;
            }
        });
    }


    /**
     * Builds a modal consent dialog. The back key is swallowed, outside touches do not cancel it,
     * and the cancel button shows an error and shows the dialog again. Only confirm persists
     * consent and starts DelayInitTask.
     */
    private void privacyDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), 0);
        dialog.show();
        dialog.setTitle(getResources().getString(R.string.privacy_title));
        dialog.showCancelButton(true);
        dialog.setConfirmText(getResources().getString(R.string.privacy_confirmtxt));
        dialog.setCancelText(getResources().getString(R.string.privacy_disagreetxt));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so it cannot dismiss the dialog; every
                // other key gets default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                // Once this key is stored, onCreate skips the dialog on later launches and runs
                // DelayInitTask directly.
                PreferenceStore.getInstance().setBoolean("splash_privacy_dialog_show_ornot", true);
                DelayInitTask.instance().init();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancleListener(new DialogCancelListener() {
            @Override
            public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                CommonUtil.TipError(getActivity(), "您需要同意用户隐私相关政策才能继续使用");
                // show is called again so the dialog stays on screen after a refusal until the
                // user agrees.
                dialog.show();
            }
        });


        // The content layout is inflated without a parent and appended to the dialog.
        // LinkMovementMethod is required for the ClickableSpan ranges below to receive taps.
        View textEntryView = getLayoutInflater().inflate(R.layout.main_view_splash_privacy_content_txt, null);
        dialog.appendContentView(textEntryView);
        TextView tv_main_splash_content = (TextView) textEntryView.findViewById(R.id.main_splash_content_txt);
        tv_main_splash_content.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spannedString = new SpannableString("欢迎您使用VERDA！\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《VERDA用户协议》和《VERDA隐私协议》内所有条款，尤其是：\n1.您向我们提供的信息，包括但不限于姓名、性别、生日、电话号码等；\n2.我们在您使用服务的过程中获得的信息，这类信息包括您的位置信息、设备信息等；\n3.我们如何使用您的信息：为您提供部分个性服务、验证身份等。如您对以上协议有任何疑问，可通过人工客服与我们联系。\n如您想注销您的账户，可通过人工客服与我们联系，我们将在后台为您注销。\n您点击\"同意并继续\"的行为既表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击\"同意并继续\"，开始使用我们的产品和服务！");
        // The first link range opens the user agreement URL, and the second range, [74,85), opens
        // the privacy URL.
        ClickableSpan clickableActivateSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new UrlRouter(getActivity()).router(PrivacyLinks.Companion.getPRIVACY_LITTA_USER_URL());
            }
        };
        // The link and colour ranges are fixed UTF-16 indices into the literal above: [62,73) and
        // [74,85), the two titles with their brackets. Any edit to the text before or inside them
        // shifts which characters become clickable.
        spannedString.setSpan(clickableActivateSpan, 62, 73, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableActivateSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new UrlRouter(getActivity()).router(PrivacyLinks.Companion.getPRIVACY_LITTA_URL());
            }
        };
        spannedString.setSpan(clickableActivateSpan2, 74, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Overriding updateDrawState paints the link range in the accent colour and turns the
        // underline off. The result is coloured text without an underline, layered over the same
        // range as the click span.
        UnderlineSpan underLineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        };
        spannedString.setSpan(underLineSpan, 62, 73, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        UnderlineSpan underLineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        };
        spannedString.setSpan(underLineSpan2, 74, 85, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_main_splash_content.setText(spannedString);
        tv_main_splash_content.setSelected(true);
    }

    private void initGuideView() {
        // The indicator gets one dot per guide image, three with the list filled in onCreateView.
        indicator_guide.setPageSize(guideImageList.size());
        adapter = new GuidePagerAdapter(getContext(), guideImageList, indicator_guide);
        vp_guide.setAdapter(adapter);
        vp_guide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the dot index within the list. Because getCount equals the list
                // size, positions are already in range and the index passes through unchanged.
                indicator_guide.setCurrentPosition(position % guideImageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page.
        adapter.notifyDataSetChanged();

        doAnimation();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement LoginFragmentListener fails fast at attach with a
        // RuntimeException, before any click can use mListener.
        if (context instanceof LoginFragmentListener) {
            mListener = (LoginFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // FastClickUtil filters rapid repeat taps for every view routed here. The visitor entry
        // and the checkbox have their own listeners and are not covered.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.img_clear) {
            et_phone_num.setText("");
        } else if (id == R.id.tv_agreement) {
            if (AppRoleUtils.isLittaApp()) {
                new UrlRouter(getActivity()).router(PrivacyLinks.Companion.getPRIVACY_LITTA_PLATFORM_URL());
            } else {
                new UrlRouter(getActivity()).router(UrlConfig.protocol);
            }
        } else if (id == R.id.tv_help) {
            LeoLog.logElementClick("Help", "Login");
            // The help entry is a fixed deep link passed to UrlRouter, and the click is logged
            // first.
            String heplUrl = "demofitness://app.demo.example/platform/contactCustomerService";
            new UrlRouter(getActivity()).router(heplUrl);
        } else if (id == R.id.img_wx_auth) {
            // WeChat and Alipay sign-in are both left to the host activity and logged only after
            // the callback returns.
            mListener.onWechatAuth();
            LeoLog.logElementClick("Wechat", "Login");
            LogHelper.logLoginEnter(LogHelper.LoginType.WX);
        } else if (id == R.id.img_ali_auth) {
            mListener.onAlipayAuth();
            LeoLog.logElementClick("Alipay", "Login");
            LogHelper.logLoginEnter(LogHelper.LoginType.ALIPAY);
        } else if (id == R.id.btn_next) {
            // Checks run in this order: empty, format, agreement box (Litta only). Only the first
            // failing rule is shown.
            String phoneNun = et_phone_num.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNun)) {
                CommonUtil.TipError(getActivity(), "手机号不能为空");
            } else if (!CommonUtil.isPhoneNum(phoneNun)) {
                CommonUtil.TipError(getActivity(), "请输入正确的手机号");
            } else if (AppRoleUtils.isLittaApp() && !cb_agreement.isChecked()) {
                CommonUtil.TipError(getActivity(), "请勾选用户协议");
            } else {
                mListener.onPhoneNumberSubmit(phoneNun);
            }
            // The visitor flag is reset and the click logged whether or not validation passed.
            visitor=false;
            LeoLog.logElementClick("Next","Login");
        } else if (id == R.id.img_back) {
            // The back icon goes through the activity's own back handling.
            getActivity().onBackPressed();
        }
    }

    /**
     * Starts or restarts the carousel. The handler is created once and bound to the calling
     * thread's looper, and the counter is reset to 0. Any pending message is removed before
     * posting, so repeated calls never stack timers.
     */
    public void doAnimation() {
        if (mHandler == null) {
            mHandler = new GuideHandler(getContext(), this);
        }

        //设置原子对象的值
        mAtomicInteger.set(0);
        //降临给线程
        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
        }
    }


    /**
     * Advances one page and schedules the next step. With three images the counter goes 0→1, 1→2,
     * then 2→3, which is reset to 0, so the pager shows pages 1, 2, 0 and repeats. Removing before
     * reposting keeps one message pending at a time.
     */
    public void atomicOption() {
        // 原子加一
        mAtomicInteger.incrementAndGet();
        if (mAtomicInteger.get() >= guideImageList.size()) {
            mAtomicInteger.set(0);
        }
        vp_guide.setCurrentItem(mAtomicInteger.get());

        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO, delayedTime);
        }
    }


    /**
     * Holds the context and the fragment through weak references, so a queued message does not
     * keep them reachable. If either has been cleared, the message is dropped and nothing is
     * reposted, which ends the loop.
     */
    private static class GuideHandler extends Handler {

        private final WeakReference<Context> mWeakContext;

        private final WeakReference<LoginFirstFragment> mParent;

        public GuideHandler(Context orginActivity, LoginFirstFragment targetFragment) {
            mWeakContext = new WeakReference<>(orginActivity);
            mParent = new WeakReference<>(targetFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Context objectActivityA = mWeakContext.get();
            LoginFirstFragment parent = mParent.get();
            if (objectActivityA != null && parent != null) {
                switch (msg.what) {
                    case MSG_AUTO:
                        parent.atomicOption();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }


    /**
     * Makes one ImageView per drawable id, stretched with FIT_XY. It reads the fragment's list
     * directly, so getCount follows any change to that list.
     */
    static class GuidePagerAdapter extends PagerAdapter {

        private Context context;
        private List<Integer> list;
        private HomeViewPagerIndicatorView indicator;

        public GuidePagerAdapter(Context context, List<Integer> list, HomeViewPagerIndicatorView indicator) {
            this.context = context;
            this.list = list;
            this.indicator = indicator;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(list.get(position));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as changed forces the pager to destroy and re-create all pages
            // on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    /**
     * Implemented by the host activity, which onAttach enforces, and used to pass on the validated
     * phone number and third-party sign-in requests.
     */
    public interface LoginFragmentListener {
        void onPhoneNumberSubmit(String phoneNumber);

        void onWechatAuth();

        void onAlipayAuth();
    }
}
