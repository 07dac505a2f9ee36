/*
 * Robolectric tests of the common dialogs: ConfirmDialog's texts, buttons and panel types,
 * PermissionTipDialog as opened by PermissionManager.showSettingDialog, and PromptDialog closing
 * itself. ShadowDialog.getLatestDialog finds the dialog a call put up, and shadowOf(activity)
 * reads the settings intent that the tip dialog starts.
 */
package com.common.business.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.common.business.R;
import com.common.business.event.PermissionSettingEvent;
import com.common.business.permission.PermissionManager;
import com.renmera.sdk.common.event.bus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the current text of a view inside the dialog by id; the cast fails if that view is not
     * a TextView.
     */
    private static String text(ConfirmDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmDialogShowsItsTextsAndEachButtonClosesItAndTellsItsListener() {
        List<String> clicks = new ArrayList<>();
        // Type 0 is the alert panel with title, content and two buttons, as the panel checks
        // further down also show.
        ConfirmDialog dialog = new ConfirmDialog(activity, 0);
        dialog.setConfirmListener((v, d) -> clicks.add("confirm"));
        dialog.setCancleListener((v, d) -> clicks.add("cancel"));
        dialog.show();
        dialog.setTitle("退出登录");
        dialog.setContent("您确定要退出登录吗?");

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("退出登录", dialog.getTv_title().getText().toString());
        assertEquals("您确定要退出登录吗?", text(dialog, R.id.confirm_content));
        // Button labels come from the dialog itself; no text was set for them here.
        assertEquals("确定", text(dialog, R.id.confirm_ok));
        assertEquals("取消", text(dialog, R.id.confirm_cancel));

        // Each button both dismisses the dialog and calls its listener, so the dialog is shown
        // again before the cancel click.
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.confirm_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm", "cancel"), clicks);
    }

    @Test
    public void confirmDialogButtonsWithoutListenerDismissAndTypesSwitchPanels() {
        ConfirmDialog dialog = new ConfirmDialog(activity, 0);
        dialog.show();
        dialog.setConfirmText("知道了");
        // Hiding the cancel button also hides the divider between the buttons; the title stays
        // hidden while none has been set.
        dialog.showCancelButton(false);
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_cancel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_btn_divider).getVisibility());
        assertEquals(View.GONE, dialog.getTv_title().getVisibility());
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertFalse(dialog.isShowing());

        // Type 7 opens with the loading panel shown and the alert panel hidden; changeAlertType(0)
        // swaps them on the shown dialog.
        ConfirmDialog loading = new ConfirmDialog(activity, 7);
        loading.show();
        assertEquals(View.VISIBLE, loading.findViewById(R.id.confirm_loading_view).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.confirm_alert_view).getVisibility());
        loading.changeAlertType(0);
        assertEquals(View.GONE, loading.findViewById(R.id.confirm_loading_view).getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.confirm_alert_view).getVisibility());
    }

    private final List<Object> settingEvents = new ArrayList<>();

    @Subscribe
    public void onSetting(PermissionSettingEvent event) {
        settingEvents.add(event);
    }

    @Test
    public void permissionTipDialogOpensTheAppSettings() {
        // Registered only around the call. The count of 1, checked after unregister, shows that
        // the event is posted and delivered synchronously inside showSettingDialog.
        EventBus.getInstance().register(this);
        try {
            PermissionManager.showSettingDialog(activity, "扫一扫需要相机权限");
        } finally {
            EventBus.getInstance().unregister(this);
        }
        assertEquals(1, settingEvents.size());
        PermissionTipDialog dialog = (PermissionTipDialog) ShadowDialog.getLatestDialog();
        assertEquals("扫一扫需要相机权限", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        // The action button dismisses the tip and starts this app's details settings screen for a
        // result, using a package: URI that names the app.
        dialog.findViewById(R.id.tv_action).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), intent.getData());
    }

    @Test
    public void promptDialogDismissesItselfAfterFiveSeconds() throws InterruptedException {
        PromptDialog dialog = new PromptDialog(activity);
        dialog.setContent("保存成功");
        // Taken before show, so the elapsed time measured below covers the whole delay.
        long shown = System.currentTimeMillis();
        dialog.show();
        assertEquals("保存成功", ((TextView) dialog.findViewById(R.id.tv_dialog)).getText().toString());
        assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.iv_dialog)).getDrawable());

        // Its own thread sleeps 5 s and then dismisses through the main looper.
        while (dialog.isShowing() && System.currentTimeMillis() - shown < 8000) {
            // Sleeping lets the dialog's own thread run; idling the main looper then runs the
            // dismiss it posted. The loop gives up after 8000 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        // At least 5000 ms passed, so the dialog did not close before its delay.
        assertTrue(System.currentTimeMillis() - shown >= 5000);
    }
}
