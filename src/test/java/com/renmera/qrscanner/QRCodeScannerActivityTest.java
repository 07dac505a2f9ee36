/*
 * Runs QRCodeScannerActivity under Robolectric and feeds it QR codes generated with ZXing, either
 * as a PNG picked from the album or as a raw NV21 camera preview frame. Results are observed in
 * three ways: ScanResultEvent posts gathered by the Scans subscriber, the activity's result code
 * and intent, and the screens or toasts it starts. setUp grants the camera permission and
 * registers the subscriber on the app's EventBus. tearDown unregisters it and clears the photo
 * adapter's static selection that pickFromAlbum replaces.
 */
package com.renmera.qrscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.SurfaceView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.BusinessTestSupport;
import com.common.business.config.H5Config;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.qrscanner.event.ScanEvents;
import com.renmera.qrscanner.zxing.camera.CameraManager;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.preference.PreferenceStore;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode gives real Bitmap pixels, PNG encoding and decoding, which the album path
 * needs to read the code back out of the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeScannerActivityTest {

    /**
     * The mirror-binding code text, compared verbatim with what the scanner reports.
     */
    private static final String MIRROR_CODE = "https://h5.fitclub.example/mirror/bind?mac=LITTA-M01";

    private Application app;
    /**
     * JUnit builds a new test instance for each test, so each test starts with an empty list.
     */
    private final ArrayList<ScanEvents.ScanResultEvent> scans = new ArrayList<>();

    /**
     * An inner class, so its handler can add to the enclosing test's list.
     */
    public class Scans {
        @Subscribe
        public void onEvent(ScanEvents.ScanResultEvent event) {
            scans.add(event);
        }
    }

    private final Scans subscriber = new Scans();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The camera test reads the scanner's callback count from PreferenceStore, which needs the
        // context first.
        PreferenceStore.appContext(app);
        // Granted up front so the activity can open the camera with no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ARouter.init(app);
        EventBus.getInstance().register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(subscriber);
        // mSelectedImage is static and pickFromAlbum overwrites it, so it is cleared to keep one
        // test's path out of the next.
        PhotoSelectAdapter.mSelectedImage.clear();
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        // Encodes the text into a size by size module matrix; get(x, y) is true for a dark module.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    /** An album picture holding the code, as the photo picker leaves it for the scanner. */
    private String albumPicture(String text) throws Exception {
        BitMatrix matrix = qr(text, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Dark modules are drawn black on a white ground so the decoder sees normal
                // contrast.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The file name comes from the text's hash, so different codes are written to different
        // files in the cache directory.
        File file = new File(app.getCacheDir(), "qr" + Math.abs(text.hashCode()) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the pixels survive
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all,
        // before the final assert decides.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() takes the activity to resumed, so its views and the camera path are ready when the
     * test starts.
     */
    private ActivityController<QRCodeScannerActivity> scanner(Intent extras) {
        Intent intent = new Intent(app, QRCodeScannerActivity.class).putExtras(extras);
        return Robolectric.buildActivity(QRCodeScannerActivity.class, intent).setup();
    }

    private static void pickFromAlbum(QRCodeScannerActivity scanner, String path) throws InterruptedException {
        scanner.findViewById(R.id.tv_scanner_album).performClick();
        // ARouter starts the album after its interceptors; a start for a result is recorded as a start too
        BusinessTestSupport.awaitStarted();
        // The recorded start carries PICK_PHOTO as its request code, which shows the album was
        // opened for a result.
        assertEquals(H5Config.PICK_PHOTO, shadowOf(scanner).getNextStartedActivityForResult().requestCode);
        // The selection the picker would leave in the static list is set directly, and the result
        // is delivered to the activity by hand.
        PhotoSelectAdapter.mSelectedImage = new ArrayList<>(Arrays.asList(path));
        scanner.onActivityResult(H5Config.PICK_PHOTO, Activity.RESULT_OK, null);
    }

    @Test
    public void mirrorCodeFromTheAlbumIsPostedForTheMirrorScreens() throws Exception {
        // As MirrorConnectActivity opens it.
        QRCodeScannerActivity scanner = scanner(new Intent()
                .putExtra(QRCodeScannerActivity.KEY_QRCODE_NEED_RESULT, 1)
                .putExtra(QRCodeScannerActivity.KEY_QRCODE_PAGE_TYPE, QrCodeTypeEnum.TYPE_H5_OR_RN.getCode())).get();

        pickFromAlbum(scanner, albumPicture(MIRROR_CODE));
        // The event arrives only after decoding, so the test polls for it.
        await(() -> !scans.isEmpty());

        assertEquals(MIRROR_CODE, scans.get(0).getCodeString());
        // With KEY_QRCODE_NEED_RESULT set, the scanner posts the event, returns the code as its
        // result and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(MIRROR_CODE, shadowOf(scanner).getResultIntent().getStringExtra(QRCodeScannerActivity.KEY_QRCODE_RESULT_STRING));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void cameraFrameIsDecodedAndReachesTheResultListener() throws Exception {
        ActivityController<QRCodeScannerActivity> controller = scanner(new Intent()
                .putExtra(QRCodeScannerActivity.KEY_QRCODE_NEED_RESULT, 1)
                .putExtra(QRCodeScannerActivity.KEY_QRCODE_PAGE_TYPE, QrCodeTypeEnum.TYPE_H5_OR_RN.getCode()));
        QRCodeScannerActivity scanner = controller.get();
        SurfaceView preview = scanner.findViewById(R.id.sv_scanner_preview);
        // surfaceCreated is called directly with the preview's holder; after it,
        // CameraManager.get().getCamera() gives the camera the frame goes to.
        scanner.surfaceCreated(preview.getHolder());

        // A preview frame (NV21) whose luminance plane shows the code.
        Point size = CameraManager.get().getCameraResolution();
        int side = Math.min(size.x, size.y);
        BitMatrix matrix = qr(MIRROR_CODE, side);
        // An NV21 frame is a full-size Y plane followed by interleaved chroma at quarter
        // resolution, so w×h pixels take w*h*3/2 bytes; for example, 640×480 gives 460 800.
        // Filling with 128 makes the chroma neutral.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                // The code is drawn into the top-left side by side square of the Y plane, with 0
                // for dark modules and 255 everywhere else, including outside the square.
                frame[y * size.x + x] = x < side && y < side && matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        // ShadowCamera hands the frame to the preview callback the activity registered on the
        // camera.
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame);
        await(() -> !scans.isEmpty());

        assertEquals(MIRROR_CODE, scans.get(0).getCodeString());
        // At least one decode callback was counted under this key.
        assertTrue(PreferenceStore.getInstance().getInteger("QRSCAN_CALLBACK_COUNT_KEY") >= 1);
        controller.pause();
        // Pausing releases the camera, so CameraManager no longer holds one.
        assertEquals(null, CameraManager.get().getCamera());
    }

    @Test
    public void urlOpensTheWebPageAndOtherTextIsReported() throws Exception {
        // With no extras, a URL code opens the web page and the scanner finishes.
        QRCodeScannerActivity scanner = scanner(new Intent()).get();
        pickFromAlbum(scanner, albumPicture("https://h5.fitclub.example/activity?id=7"));
        await(scanner::isFinishing);
        Intent web = BusinessTestSupport.awaitStarted();
        assertEquals("https://h5.fitclub.example/activity?id=7", web.getStringExtra("url"));

        // Text that is not a URL brings up a toast naming it, keeps the scanner open and posts no
        // event.
        QRCodeScannerActivity other = scanner(new Intent()).get();
        pickFromAlbum(other, albumPicture("hello litta"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无法跳转链接:hello litta", ShadowToast.getTextOfLatestToast());
        assertTrue(!other.isFinishing());
        assertTrue(scans.isEmpty());
    }
}
