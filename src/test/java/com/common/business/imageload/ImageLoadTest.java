/*
 * Robolectric tests of the Glide setup behind ImageLoadManager. OkHttp serves URL loads,
 * GlideImageLoader puts a local file into a CustomImageView, and ProgressInterceptor reports
 * download percentages to a listener registered under the URL. Downloads come from a JDK
 * HttpServer on a loopback port. While the tests wait, they idle the main looper so that Glide's
 * callbacks to the main thread run.
 */
package com.common.business.imageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.common.business.imageload.okhttp.ProgressInterceptor;
import com.renmera.commonui.utils.fresco.ImageLoadFactory;
import com.renmera.commonui.utils.glide.GlideImageLoader;
import com.renmera.commonui.view.CustomImageView;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode gives real Bitmap pixels and PNG encoding, so the generated images decode
 * in Glide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.appContext(app);
        // Chooses Glide as the image loader before each test; tearDown drops the Glide singleton
        // so the next test builds a new one.
        ImageLoadManager.initialize(ImageLoadFactory.GLIDE, app);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * A blank ARGB_8888 bitmap encoded as PNG; PNG is lossless, so the quality argument has no
     * effect.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Idles the main looper and sleeps 10 ms per turn, for up to 1000 turns (about 10 s), then
     * fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void glideModuleLoadsUrlsWithOkHttpAndTheLoaderFillsACustomImageView() throws Exception {
        // Glide picks loaders by model class, so finding OkHttpUrlLoader for a GlideUrl shows that
        // the OkHttp integration is registered.
        List<?> loaders = Glide.get(app).getRegistry().getModelLoaders(new GlideUrl("http://127.0.0.1/a.png"));
        assertTrue(loaders.stream().anyMatch(l -> l instanceof OkHttpUrlLoader));

        File file = new File(app.getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(64, 48));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomImageView view = new CustomImageView(activity);
        // Attaches the view at a fixed 100 x 100 size, so it sits in a laid-out window when the
        // loader runs.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));

        new GlideImageLoader().fromPath(file.getPath()).customImageview(view).load();
        await(() -> view.getImageView().getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void progressInterceptorReportsTheDownloadOfARegisteredUrl() throws Exception {
        // Passing the real byte count as the length makes the response carry Content-Length, so
        // the percentage can be computed from it.
        List<Integer> progress = progressOfDownload(png(300, 300).length);
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void progressOfABodyWithoutLengthNeverGoesNegative() throws Exception {
        // Length 0: sent chunked, with no Content-Length.
        List<Integer> progress = progressOfDownload(0);
        assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0 && p <= 100));
        assertEquals(100, (int) progress.get(progress.size() - 1));
    }

    /**
     * Loads a 300 x 300 PNG, sent with the given response length, through Glide and returns the
     * percentages its registered listener heard once it heard the end.
     */
    private List<Integer> progressOfDownload(long responseLength) throws Exception {
        byte[] body = png(300, 300);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", ex -> {
            ex.sendResponseHeaders(200, responseLength);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";
            List<Integer> progress = new CopyOnWriteArrayList<>();
            List<Boolean> done = new CopyOnWriteArrayList<>();
            // The listener is looked up by URL string, so it must match the URL that Glide
            // requests exactly.
            ProgressInterceptor.addListener(url, (percent, success) -> {
                progress.add(percent);
                done.add(success);
            });

            // submit loads off the main thread into a future that nothing reads; the listener's
            // reports are the only result checked.
            Glide.with(app).load(url).submit();
            await(() -> done.contains(true));
            // Removed here because ProgressInterceptor holds listeners through static methods,
            // which outlive this test.
            ProgressInterceptor.removeListener(url);
            return progress;
        } finally {
            // Stops the server with no grace period for open exchanges.
            server.stop(0);
        }
    }
}
