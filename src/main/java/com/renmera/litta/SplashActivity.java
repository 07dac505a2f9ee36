/*
 * Launch screen that lays its window out under a transparent status bar and then decides where the
 * user goes next. onCreate stores a deep-link URI in AppConstants.EXTRA_ROUTER_URL and resets the
 * network config when the launch extras ask for "test". It then calls permissonFlow, which goes on
 * to initConfig and checkUserEntry. A logged-in user is sent to MainActivityAll, delayed
 * initialisation runs and this screen finishes; anyone else is routed to login. The privacy and
 * permission dialogs, once the user accepts them, rejoin the same permissonFlow/initConfig path.
 * Progress between steps is kept in the inherited mSP string store and in PreferenceStore.
 */
package com.renmera.litta;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.common.business.base.BaseActivity;
import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.PermissionTipDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.manager.UserInfoManager;
import com.common.business.permission.PermissionManager;
import com.common.business.router.RouterHelper;
import com.common.business.router.UrlRouter;
import com.common.business.util.ThirdRouterParseUtil;
import com.renmera.litta.ContextUtils;
import com.renmera.litta.util.DialogCloser;
import com.renmera.log.annotation.Logable;
import com.renmera.login.delay.DelayInitTask;
import com.renmera.login.utils.PrivacyLinks;
import com.renmera.net.NetConfig;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

@Logable(id = "Loading")
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Asked for by applyNecessaryPermission. Both the granted and the denied callbacks carry the
     * flow on, so a refusal never blocks the screen.
     */
    private String necessaryPermission = Manifest.permission.READ_PHONE_STATE;
    private String locationPermission = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Once this key holds any non-empty value, later permission results skip
     * applyUnNecessaryPermission and go straight to initConfig.
     */
    private static final String HAS_APPLY_LOCATION_PERMISSION_SP_KEY = "HAS_APPLY_LOCATION_PERMISSION_SP_KEY";
    private static final String HAS_APPLY_LOCATION_PERMISSION_SP_VALUE = "HAS_APPLY_LOCATION_PERMISSION_SP_VALUE";

    /**
     * Written with the fixed marker value on every initConfig run.
     */
    private static final String IS_FIRST_ENTER_THIS_PAGE_KEY = "IS_FIRST_ENTER_THIS_PAGE";

    /**
     * Assigned from the same singleton in initConfig and again in checkUserEntry.
     */
    protected UserInfoManager mUserInfoDB;

    @Override
    protected void closeChangeStatusBar() {
        super.closeChangeStatusBar();
        // Set after the parent call, so the flag ends up false whatever the base class left in it.
        isSetStatusBar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置透明状态栏，内容延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend under the status bar. The
            // next two calls then draw that bar transparent.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        ThirdRouterParseUtil.parseIntent(getApplicationContext(), getIntent());
        parseBundle();
        setContentView(R.layout.activity_splash);
        // 标记 Bugly 开发设备
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), ThirdRouterParseUtil.isBuglyDebug());

        // permissonFlow only calls initConfig, so onCreate goes straight on to the login check.
        permissonFlow();

        DialogCloser.closeAndroidPDialog();
    }

    /**
     * Reads only the launch intent. The data URI is copied into the static router URL, and the
     * http_setting extra switches the network config only when it equals "test". Any other value,
     * or no extras at all, leaves the settings as they were.
     */
    private void parseBundle() {
        //scheme启动app解析路由
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                String strUrl = uri.toString();
                // An empty URI string keeps whatever router URL was stored before.
                if (!TextUtils.isEmpty(strUrl)) {
                    LogUtils.e(TAG, "===================strUrl = " + strUrl);
                    AppConstants.EXTRA_ROUTER_URL = strUrl;
                }
            }
            // 设置网络环境
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Comparing from the literal side means a missing extra, which reads as null, just
                // fails the test.
                if ("test".equals(bundle.getString("http_setting"))) {
                    NetConfig.resetNetConfig();
                }
            }
        }
    }

    /**
     * Skipped when PreferenceStore holds true under splash_privacy_dialog_show_ornot; the flow
     * then goes straight to permissonFlow. Agreeing in either dialog stores true and continues, so
     * the next launch skips the dialog. Refusing twice finishes every activity through the app
     * manager.
     */
    private void privacyDialog() {
        boolean isShowOrNot = PreferenceStore.getInstance().getBoolean("splash_privacy_dialog_show_ornot");
        if (isShowOrNot){
            permissonFlow();
            return;
        }

        // The dialog is shown first, and its title, buttons and listeners are then filled in on
        // the visible dialog.
        ConfirmDialog privacyPolicyDialog = new ConfirmDialog(SplashActivity.this, 0);
        privacyPolicyDialog.show();
        privacyPolicyDialog.setTitle(getResources().getString(R.string.splash_privacy_title));
        privacyPolicyDialog.showCancelButton(true);
        privacyPolicyDialog.setConfirmText(getResources().getString(R.string.splash_privacy_confirmtxt));
        privacyPolicyDialog.setCancelText(getResources().getString(R.string.splash_privacy_disagreetxt));
        privacyPolicyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming BACK keeps the dialog open, so the user has to pick agree or disagree.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//设置物理返回键无效
                    return true;
                }
                return false;
            }
        });
        privacyPolicyDialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                PreferenceStore.getInstance().setBoolean("splash_privacy_dialog_show_ornot", true);
                permissonFlow();
            }
        });
        privacyPolicyDialog.setCanceledOnTouchOutside(false);
        // A first refusal does not exit. It opens a second confirm dialog that either records
        // consent or closes all activities.
        privacyPolicyDialog.setCancleListener(new DialogCancelListener() {
            @Override
            public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                final ConfirmDialog confirmDialog2 = new ConfirmDialog(SplashActivity.this, 0);
                confirmDialog2.show();
                confirmDialog2.setTitle("不同意将无法使用我们的产\n品和服务，并会退出APP。\n");
                // The title has two inner line breaks plus a trailing one, so three lines are
                // allowed to fit it.
                confirmDialog2.getTv_title().setMaxLines(3);
                confirmDialog2.setContent("");
                confirmDialog2.showCancelButton(true);
                confirmDialog2.setConfirmText("同意");
                confirmDialog2.setCancelText("不同意并退出");
                confirmDialog2.setCancleListener(new DialogCancelListener() {
                    @Override
                    public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                        AppManagerHolder.getAppManager().finishAllActivity();
                    }
                });
                confirmDialog2.setConfirmListener(new DialogConfirmListener() {
                    @Override
                    public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                        PreferenceStore.getInstance().setBoolean("splash_privacy_dialog_show_ornot", true);
                        permissonFlow();
                    }
                });
            }
        });
        View privacyContentView = getLayoutInflater().inflate(R.layout.main_view_splash_privacy_content_txt,null);
        privacyPolicyDialog.appendContentView(privacyContentView);
        TextView privacyContent_Tv = privacyContentView.findViewById(R.id.main_splash_content_txt);
        // Without LinkMovementMethod the ClickableSpans set below would never receive taps.
        privacyContent_Tv.setMovementMethod(LinkMovementMethod.getInstance());

        String privacyContentStr = "欢迎您使用示例运动！\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《LITTA用户协议》和《LITTA隐私协议》内所有条款，尤其是：\n1.您向我们提供的信息，包括但不限于姓名、性别、生日、电话号码等；\n2.我们在您使用服务的过程中获得的信息，这类信息包括您的位置信息、设备信息等；\n3.我们如何使用您的信息：为您提供部分个性服务、验证身份等。\n如您对以上协议有任何疑问，可通过人工客服与我们联系。\n";

        // Each span range comes from indexOf on the same text, giving start = index and end =
        // index + title length. If a title were missing, indexOf would give -1 and setSpan would
        // throw.
        SpannableString privacyText= new SpannableString(privacyContentStr);
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                // Each link opens its agreement page through UrlRouter, using the URL getters on
                // PrivacyLinks.Companion.
                new UrlRouter(SplashActivity.this).router(PrivacyLinks.Companion.getPRIVACY_LITTA_USER_URL());
            }
        }, privacyContentStr.indexOf("《LITTA用户协议》"),
                privacyContentStr.indexOf("《LITTA用户协议》") + "《LITTA用户协议》".length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                new UrlRouter(SplashActivity.this).router(PrivacyLinks.Companion.getPRIVACY_LITTA_URL());
            }
        }, privacyContentStr.indexOf("《LITTA隐私协议》"),
                privacyContentStr.indexOf("《LITTA隐私协议》") + "《LITTA隐私协议》".length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A second span over the same range as the link recolours it with colorAccent and turns
        // its underline off.
        privacyText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        }, privacyContentStr.indexOf("《LITTA用户协议》"),
                privacyContentStr.indexOf("《LITTA用户协议》") + "《LITTA用户协议》".length(),
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
        privacyText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorAccent));
                ds.setUnderlineText(false);
            }
        }, privacyContentStr.indexOf("《LITTA隐私协议》"),
                privacyContentStr.indexOf("《LITTA隐私协议》") + "《LITTA隐私协议》".length(),
                SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        privacyContent_Tv.setText(privacyText);
        privacyContent_Tv.setSelected(true);
    }

    /**
     * onCreate and every accept path in the dialogs join the flow here.
     */
    private void permissonFlow() {
        initConfig();
    }

    private void initConfig(){
        // The marker is written before the user check, so it is stored even if goToMain later hits
        // an exception.
        mSP.setString(IS_FIRST_ENTER_THIS_PAGE_KEY, "HAS_ENTERED_SPLASH");
        mUserInfoDB = UserInfoManager.getInstance();
        checkUserEntry();
    }

    /**
     * Called from the permission settings dialog and from onActivityResult to ask for
     * READ_PHONE_STATE again.
     */
    private void applyPermission() {
        applyNecessaryPermission();
    }

    /**
     * Records that this step has run and then carries on. Because the key is now set, later
     * permission results take the initConfig branch.
     */
    private void applyUnNecessaryPermission(){
        mSP.setString(HAS_APPLY_LOCATION_PERMISSION_SP_KEY, HAS_APPLY_LOCATION_PERMISSION_SP_VALUE);
        initConfig();
    }

    private void applyNecessaryPermission(){
        // Both callbacks branch the same way, so the grant result does not change the route: the
        // first time it goes through applyUnNecessaryPermission, and after that straight to
        // initConfig.
        PermissionManager.requestPermission(this, new PermissionManager.PermissionResultCallback() {
            @Override
            public void onGranted(List<String> permissions) {
                LogUtils.d(TAG, "权限->onGranted");
                    if (TextUtils.isEmpty(mSP.getString(HAS_APPLY_LOCATION_PERMISSION_SP_KEY))) {
                        applyUnNecessaryPermission();
                    } else {
                        initConfig();
                    }
            }
            @Override
            public void onDenied(List<String> permissions) {
                    if (TextUtils.isEmpty(mSP.getString(HAS_APPLY_LOCATION_PERMISSION_SP_KEY))) {
                        applyUnNecessaryPermission();
                    } else {
                        initConfig();
                    }
            }
        }, necessaryPermission);
    }

    /**
     * Shows a non-cancellable notice that the permission is missing, labelled to send the user to
     * settings. Touches outside the dialog and BACK do not close it.
     */
    private void showPermissionSetting() {
        final PermissionTipDialog permissionTipDialog = new PermissionTipDialog(this);
        permissionTipDialog.show();
        permissionTipDialog.setTitle("未取得您的使用权限，示例运动无法开启，请在应用权限设置中打开权限");
        permissionTipDialog.setCanceledOutSide(false);
        permissionTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the first BACK event is consumed. Repeats from a held key, and every other
                // key, return false and get the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    LogUtils.d("PermissionTipDialog","onKey  true");
                    return true;
                } else {
                    LogUtils.d("PermissionTipDialog","onKey  false");
                }
                return false;
            }
        });
        permissionTipDialog.setActionText("去设置");
    }

    public void showPermissionAllowTipDialog(Context context, String content) {
        final PermissionTipDialog permissionTipDialog = new PermissionTipDialog(context);
        permissionTipDialog.show();
        permissionTipDialog.setTitle(content);
        permissionTipDialog.setActionText("去允许");
        permissionTipDialog.setCanceledOutSide(false);
        permissionTipDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    LogUtils.d("PermissionTipDialog","onKey  true");
                    return true;
                } else {
                    LogUtils.d("PermissionTipDialog","onKey  false");
                }
                return false;
            }
        });
        // The action first asks for the permission again and then dismisses the dialog.
        permissionTipDialog.setDialogCallBack(new PermissionTipDialog.ActionCallback() {
            @Override
            public void action(Dialog dialog) {
                applyPermission();
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 starts another permission request; any other code only reaches the
        // parent's handling.
        if(requestCode == 1) {
            applyPermission();
        }
    }

    /**
     * Refreshes the user manager reference and then routes; no other entry check is made before
     * goToMain.
     */
    private void checkUserEntry(){
        mUserInfoDB = UserInfoManager.getInstance();
        goToMain();
    }

    /**
     * A logged-in user goes to MainActivityAll, delayed initialisation runs and this activity
     * finishes. Otherwise login opens with clear-top, given this class's local name and a return
     * URL for tab 0, and this screen stays. Any exception from either branch is caught and
     * dropped.
     */
    private void goToMain(){
        try {
            if (UserInfoManager.isLogin()) {
                ContextUtils.goToMain(this);
                DelayInitTask.instance().init();
                finish();
            } else {
                RouterHelper.goToLoginWithClearTop(this, getLocalClassName(), "exampleapp://app.example/platform/main?tab_index=0");
            }
        } catch (Exception e) {
        }
        // Runs after either branch, even after a caught exception, so the fade animation is always
        // set.
        overridePendingTransition(R.anim.alpha_in_400, R.anim.alpha_out_400);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only AUDIO_SERVICE is taken from the application context; every other service still
        // comes from the activity's own base. The audio manager then holds the application context
        // instead of this short-lived activity.
        ContextWrapper shimContext = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(shimContext);
    }

}
