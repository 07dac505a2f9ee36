/*
 * Opens the share sheet for an H5 page through ShareManager, checks that it lists two channels,
 * and taps the first. The tap posts a ShareEvent carrying the channel, title, link and icon, after
 * which the share fails, a toast and a "share fail" broadcast follow, and the sheet finishes.
 * Before that, the test sets up what the share SDK needs: the SDK context, a WeChat app id, an
 * installed com.tencent.mm package, storage permissions and a real PNG used as the share image.
 */
package com.renmera.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.business.AppConfig;
import com.common.business.PlatformHelper;
import com.common.business.event.ShareEvent;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.share.bean.ShareTemp;
import com.renmera.share.helper.ShareManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The share sheet of an H5 page: its channels, and a tap that shares the page through Umeng. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Registered only around the tap, so it collects just the events that tap causes.
     */
    public static class ShareEvents {
        final List<ShareEvent> events = new ArrayList<>();

        @Subscribe
        public void onShare(ShareEvent event) {
            events.add(event);
        }
    }

    @Test
    public void tapSharesThePageAndWeChatAnswersFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getSdkConfig().init(app);
        // The app id is assigned before initShareSDK runs.
        AppConfig.WX_APPID_RELEASE = "wx-app-id";
        PlatformHelper.initShareSDK();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes the package manager report WeChat as
        // present.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 40x40 PNG in the cache folder; its path goes in as the image and comes back as
        // shareIcon.
        File image = new File(app.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the image path, link, title and a fourth text that is not checked
        // below.
        ShareManager.goToShareActivity(page, new ShareTemp(image.getPath(), "https://h5.example/course?id=7", "周末燃脂课", "一起来练"));
        // The sheet's intent is taken from the page's shadow and built by hand, because
        // Robolectric does not launch it.
        Intent started = shadowOf(page).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();

        // Litta shows WeChat and Moments only
        RecyclerView channels = share.findViewById(R.id.lv_share_channel);
        assertEquals(2, channels.getAdapter().getItemCount());
        // getChildAt works because setup has already laid the RecyclerView out; child 0 is the
        // WeChat button.
        TextView weChatButton = channels.getChildAt(0).findViewById(R.id.btn_action);
        assertEquals("微信", weChatButton.getText().toString());
        assertEquals("朋友圈", ((TextView) channels.getChildAt(1).findViewById(R.id.btn_action)).getText().toString());

        ShareEvents shares = new ShareEvents();
        EventBus.getInstance().register(shares);
        weChatButton.performClick();
        // Idling runs the work posted by the click, so the event, toast, broadcast and finish
        // exist before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistered at once, so no subscriber is left on the bus's shared instance.
        EventBus.getInstance().unregister(shares);

        Map<String, String> shared = shares.events.get(0).params;
        assertEquals("WEIXIN", shared.get("shareChannel"));
        assertEquals("周末燃脂课", shared.get("shareTitle"));
        assertEquals("https://h5.example/course?id=7", shared.get("shareLink"));
        assertEquals(image.getPath(), shared.get("shareIcon"));
        // the share cannot reach WeChat: the failure is told and the sheet closes
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Only the last broadcast is checked, so earlier broadcasts from setup do not matter.
        assertEquals("share fail", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertTrue(share.isFinishing());
    }
}
