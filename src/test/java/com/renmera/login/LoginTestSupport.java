package com.renmera.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.config.H5Config;
import com.renmera.login.fragment.InputPwdFragment;
import com.renmera.login.fragment.LoginFragment;
import com.renmera.net.api.ApiConstant;

import server.LittaServer;

/** The platform started and pointed at the server stand-in, and a person's input on the sign-in screens. */
public final class LoginTestSupport {

    private static long lastTap;

    private LoginTestSupport() {
    }

    public static LittaServer startPlatformWithServer(Application app) throws Exception {
        LittaServer server = LittaServer.start(0);
        BusinessTestSupport.startPlatform(app);
        H5Config.HOST_PLATFORM_API = ApiConstant.PUBLIC_HOST = server.url();
        ARouter.init(app);
        return server;
    }

    /** A tap, at least 2 s after the previous one: the screens drop quicker taps (FastClickUtil). */
    public static void tap(View view) throws InterruptedException {
        long wait = lastTap + 2050 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** Types the code into an InputCodeView (its input field lies over the digit boxes). */
    public static void typeCode(View codeView, String code) {
        ((EditText) ((ViewGroup) codeView).getChildAt(1)).setText(code);
    }

    /** Lays the screen out, as a frame would (pagers fill their pages then). */
    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The password tab of the sign-in tabs, once the tabs are laid out and their pages made. */
    public static View passwordPage(LoginFragment tabs) {
        layout(tabs.getView());
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof InputPwdFragment) {
                return page.getView();
            }
        }
        return null;
    }
}
