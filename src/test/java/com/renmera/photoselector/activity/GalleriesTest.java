/*
 * Exercises the gallery screens under Robolectric with native graphics. Every image they see is
 * one real 400×300 PNG, served both from three files in the cache directory and from a loopback
 * HTTP server that answers any path with the same bytes. Each test builds its activity from an
 * Intent and drives it through views, popups and the main looper. It then checks what the activity
 * posts on the event bus, toasts, starts or hands back. The Events subscriber appends each
 * SelectChange and Delete event to the shared events list, so tests read results by index. Bus
 * registration, Glide and the server are set up per test and released in tearDown.
 */
package com.renmera.photoselector.activity;

import com.bumptech.glide.Glide;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.config.H5Config;
import com.common.business.event.GalleryDeleteEvent;
import com.common.business.event.ImageEvent;
import com.common.business.photoselector.pager.CropImageActivity;
import com.renmera.commonui.view.xtablayout.XTabLayout;
import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.photoselector.bean.PhotoBean;
import com.renmera.photoselector.constant.SelectorConstants;
import com.renmera.photoselector.util.GalleryLauncher;
import com.renmera.photoselector.view.LKRingBar;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleriesTest {

    private Application app;
    /**
     * Bytes that every local file and every HTTP response carry, so saved or decoded output can be
     * compared with them byte for byte.
     */
    private byte[] png;
    private HttpServer server;
    /**
     * Base URL ending in a slash; any path appended to it returns png.
     */
    private String host;
    /**
     * Paths of local0.png, local1.png and local2.png in that order, so tests can index into it.
     */
    private final List<String> local = new ArrayList<>();
    /**
     * Events in arrival order; JUnit makes a new instance for each test method, so the list starts
     * empty in every test.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Bus subscriber for the two event types the gallery screens post; the handlers only append,
     * so assertions on them come after the activity's work has run.
     */
    public class Events {
        @Subscribe
        public void onEvent(ImageEvent.SelectChange event) {
            events.add(event);
        }

        @Subscribe
        public void onEvent(GalleryDeleteEvent.Delete event) {
            events.add(event);
        }
    }

    private final Events subscriber = new Events();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Hands PreferenceStore the application context ahead of the activities built later.
        PreferenceStore.appContext(app);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 changes nothing. The 400 by 300 size gives the
        // non-square source that the crop test later sees come back as 300 by 300.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        png = bytes.toByteArray();
        for (int i = 0; i < 3; i++) {
            File file = new File(app.getCacheDir(), "local" + i + ".png");
            Files.write(file.toPath(), png);
            local.add(file.getPath());
        }
        // Port 0 lets the system choose a free port and backlog 0 takes the default; the real port
        // is read back when host is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on the root path catches every request, so a.png, web.png or a1 all get
        // status 200, an exact length and the same bytes.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Registered per test and unregistered in tearDown, so the subscriber never feeds a list
        // from another test.
        EventBus.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(subscriber);
        // loads still running answer within this test, not in the next one
        Glide.tearDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped only after the looper has been drained, with no grace delay.
        server.stop(0);
    }

    /**
     * Polls up to 1000 rounds 10 ms apart, about ten seconds, before the final assert fails. Each
     * round idles the main looper so results posted back by background loads get delivered.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Looks only in the most recent popup the app has shown, so it must be called after the click
     * that opens that popup.
     */
    private static View popupItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Sends ACTION_DOWN at (10,10) with no matching UP. It then advances the main looper clock a
     * full second past the long-press timeout so the view's pending long-press callback runs.
     */
    private static void longPress(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 1000));
    }

    @Test
    public void netImagesShowDotsAndALongPressSavesThePicture() throws Exception {
        List<String> urls = Arrays.asList(host + "a.png", host + "b.png", host + "c.png");
        Intent intent = new Intent(app, GalleryActivityForGlide.class)
                .putExtra(SelectorConstants.EXTRA_IMAGE_LIST, new ArrayList<>(urls))
                .putExtra(SelectorConstants.EXTRA_TYPE, SelectorConstants.NET_IMAGE);
        GalleryActivityForGlide gallery = Robolectric.buildActivity(GalleryActivityForGlide.class, intent).setup().get();
        ViewPager pager = gallery.findViewById(R.id.vp_img);
        // One page and one indicator dot per URL.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) gallery.findViewById(R.id.ll_view)).getChildCount());

        // Idling after the move lets the pager create its pages. Its children are not in page
        // order, so page 1 is found by the URL its ring bar carries as a tag.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        PhotoView second = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (urls.get(1).equals(((LKRingBar) page.findViewById(R.id.pb)).getTag())) {
                second = page.findViewById(R.id.iv);
            }
        }
        // Copied into an effectively final local so the lambda below may read it.
        PhotoView shown = second;
        // Waits for Glide to fetch b.png from the loopback server and set it on the view.
        await(() -> shown.getDrawable() != null);
        longPress(second);
        assertEquals("保存到手机", ((TextView) popupItem(R.id.tv_popup1)).getText().toString());
        popupItem(R.id.tv_popup1).performClick();

        // The save completes off the main thread. Its toast is the fixed prefix followed by the
        // saved file's path, which is cut out and read back.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片已保存到:"));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片已保存到:".length()));
        // Equal bytes show the picture is written exactly as the server sent it, not re-encoded.
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void localImagesAreSelectedAndTheSelectionGoesBackToThePicker() throws InterruptedException {
        ArrayList<String> selected = new ArrayList<>();
        Intent intent = new Intent(app, GalleryActivityForGlide.class)
                .putExtra(SelectorConstants.EXTRA_IMAGE_LIST, new ArrayList<>(local))
                .putExtra(SelectorConstants.EXTRA_SELECT_IMAGE_LIST, selected)
                .putExtra(SelectorConstants.EXTRA_POSITION, 1)
                .putExtra(SelectorConstants.EXTRA_TYPE, SelectorConstants.LOCAL_IMAGE_SELECT);
        ActivityController<GalleryActivityForGlide> controller = Robolectric.buildActivity(GalleryActivityForGlide.class, intent).setup();
        GalleryActivityForGlide gallery = controller.get();
        View select = gallery.findViewById(R.id.iv_image_select);
        assertEquals(View.VISIBLE, select.getVisibility());

        // Sequence: select local1 on page 1, then on page 0 select local0, unselect it and select
        // it again. The result lists local1 then local0 as selected and still local0 as removed,
        // so an unselect stays recorded even when the image is picked again.
        select.performClick();
        ((ViewPager) gallery.findViewById(R.id.vp_img)).setCurrentItem(0);
        select.performClick();
        select.performClick();
        select.performClick();
        // The SelectChange is read only after the activity has been paused, stopped and destroyed.
        controller.pause().stop().destroy();

        ImageEvent.SelectChange result = (ImageEvent.SelectChange) events.get(0);
        assertEquals(Arrays.asList(local.get(1), local.get(0)), result.getSelectImage());
        assertEquals(Arrays.asList(local.get(0)), result.getRemoveImage());
    }

    @Test
    public void deleteGalleryRemovesTheShownImage() {
        Intent intent = new Intent(app, GalleryDeleteActivity.class)
                .putExtra("image_list", new ArrayList<>(local))
                .putExtra("position", 1);
        GalleryDeleteActivity gallery = Robolectric.buildActivity(GalleryDeleteActivity.class, intent).setup().get();

        // The delete button opens a confirm popup whose first item carries out the delete.
        gallery.findViewById(R.id.iv_delete).performClick();
        popupItem(R.id.tv_popup1).performClick();

        // Deleting page 1 of three reports position 1 and leaves two pages.
        assertEquals(1, ((GalleryDeleteEvent.Delete) events.get(0)).position);
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.vp_img)).getAdapter().getCount());
    }

    @Test
    public void mixedGalleryShowsLocalAndWebPicturesAndHandsBackTheSelection() {
        // One local file and one URL on the loopback server, to show both sources in one pager.
        ArrayList<PhotoBean> beans = new ArrayList<>(Arrays.asList(new PhotoBean(local.get(0)), new PhotoBean(host + "web.png")));
        ArrayList<String> selected = new ArrayList<>(Arrays.asList(local.get(0)));
        Intent intent = new Intent(app, MixedGalleryActivity.class)
                .putExtra(SelectorConstants.EXTRA_PHOTO_BEANS, beans)
                .putExtra(SelectorConstants.EXTRA_SELECT_IMAGE_LIST, selected)
                .putExtra(SelectorConstants.EXTRA_TYPE, 2);
        ActivityController<MixedGalleryActivity> controller = Robolectric.buildActivity(MixedGalleryActivity.class, intent).setup();
        MixedGalleryActivity gallery = controller.get();

        // One page and one dot per bean, whatever its source.
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.vp_img)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) gallery.findViewById(R.id.ll_view)).getChildCount());
        controller.pause().stop().destroy();
        // Nothing was toggled, so the selection handed back equals the one passed in.
        assertEquals(selected, ((ImageEvent.SelectChange) events.get(0)).getSelectImage());
    }

    /**
     * Depth-first collection of the text of every TextView under view, in child order; views that
     * are neither TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void bannerTabsFollowThePagesAndThePagesFollowTheTabs() {
        // A plain activity serves only as the launcher's context, so the Intent it would start can
        // be captured and built separately.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Two groups: A with three URLs and B with two. this.host is needed because the local
        // named host shadows the field.
        GalleryLauncher.gotoPreviewBannerTabActivity(host, Arrays.asList("A", "B"),
                Arrays.asList(Arrays.asList(this.host + "a1", this.host + "a2", this.host + "a3"),
                        Arrays.asList(this.host + "b1", this.host + "b2")), null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PreviewBannerWithTabActivity preview = Robolectric.buildActivity(PreviewBannerWithTabActivity.class, intent).setup().get();
        XTabLayout tabs = preview.findViewById(R.id.tl_banner_title);
        ViewPager pager = preview.findViewById(R.id.vp_banner);
        TextView indicator = preview.findViewById(R.id.tv_detail_indicator);

        // Each tab shows its title with the number of pictures in its group.
        assertEquals(Arrays.asList("A(3)", "B(2)"), texts(tabs));
        // The groups are laid end to end in one pager: 3 + 2 = 5 pages.
        assertEquals(5, pager.getAdapter().getCount());
        // Indicator format is group title, 1-based index inside the group, then group size.
        assertEquals("A1/3", indicator.getText().toString());

        // Page 4 is index 4 − 3 = 1 in group B, which selects tab 1 and reads B2/2.
        pager.setCurrentItem(4);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("B2/2", indicator.getText().toString());

        // Selecting tab A jumps to that group's first page, page 0.
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("A1/3", indicator.getText().toString());
    }

    @Test
    public void changeImagePicksFromTheAlbumThenCropsAndHandsOnTheSavedPicture() throws IOException, InterruptedException {
        // Initialised first because the popup's album entry navigates through ARouter.
        ARouter.init(app);
        ChangeImageActivity activity = Robolectric.buildActivity(ChangeImageActivity.class).setup().get();
        final List<Object> picked = new ArrayList<>();
        activity.setOnImageListener((bitmap, path) -> {
            picked.add(bitmap);
            picked.add(path);
        });

        activity.showPopupWindow(activity.getWindow().getDecorView(), 0);
        // The second popup item is the album entry.
        popupItem(R.id.tv_popup2).performClick();
        // ARouter starts the album after its interceptors; a start for a result is recorded as a start too
        BusinessTestSupport.awaitStarted();
        // The album must be the picker, started for PICK_PHOTO in single-selection mode.
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoSelectHelper.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(H5Config.PICK_PHOTO, album.requestCode);
        assertTrue(album.intent.getBooleanExtra(PhotoSelectHelper.IS_SINGLE_SELECTED, false));

        // The picker's choice travels through the static selection list, not the result Intent, so
        // the list is filled here and null data is passed.
        PhotoSelectAdapter.mSelectedImage = new ArrayList<>(Arrays.asList(local.get(0)));
        activity.onActivityResult(H5Config.PICK_PHOTO, Activity.RESULT_OK, null);
        // With one picture chosen, the activity starts the crop screen next.
        Intent cropIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(com.common.business.R.id.crop_confirm).performClick();
        // Hands the crop screen's result code and Intent back to the activity under request code
        // 108.
        activity.onActivityResult(108, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Bitmap bitmap = (Bitmap) picked.get(0);
        // The 400 by 300 source arrives as a 300 by 300 square, together with the path the crop
        // screen put under savePath.
        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        assertEquals(shadowOf(crop).getResultIntent().getStringExtra("savePath"), picked.get(1));
        // Cleared because the static list would otherwise carry into later tests.
        PhotoSelectAdapter.mSelectedImage.clear();
    }
}
