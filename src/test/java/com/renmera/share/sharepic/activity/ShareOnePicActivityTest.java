/*
 * Builds a share page for a 600x400 red picture with the default QR area and a URL, waits for the
 * picture to load and the card to lay out, then taps the second of four channels to save. The file
 * saved in DCIM is decoded: its top-left is red, and ZXing reads the URL back from the QR code. A
 * second launch with the same intent shows the picture at once. NATIVE graphics mode makes bitmaps
 * hold real pixels, so the saved image can be checked pixel by pixel.
 */
package com.renmera.share.sharepic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.renmera.sdk.common.app.AppContextHolder;
import com.renmera.share.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

/** A picture shared with its QR code: the saved image is the picture with the code of the page's URL below it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class ShareOnePicActivityTest {

    @Test
    public void savedPictureCarriesTheQrCodeOfTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getSdkConfig().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The public DCIM folder is where the saved file is looked for; creating it first means
        // listFiles returns an array rather than null.
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        album.mkdirs();
        File picture = new File(app.getCacheDir(), "today.png");
        // A solid red picture, so any pixel inside it reads exactly Color.RED.
        Bitmap red = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = "https://h5.example/share?id=42";
        // The extras give the page title, the local picture path, and the QR area's choice, two
        // texts and the URL to encode.
        Intent intent = new Intent(app, ShareOnePicActivity.class)
                .putExtra("pageTitle", "今日运动")
                .putExtra("imageUrl", picture.getPath())
                .putExtra("useDefaultQRArea", true)
                .putExtra("qrTitle", "扫码一起练")
                .putExtra("qrSubTitle", "长按识别二维码")
                .putExtra("qrUrl", url);

        ShareOnePicActivity activity = Robolectric.buildActivity(ShareOnePicActivity.class, intent).setup().get();
        ImageView pic = activity.findViewById(R.id.iv);
        // Polls up to 750 times at 20 ms (about 15 seconds), idling the main looper each round so
        // the loaded image can be set, and stops as soon as the view has a drawable.
        for (int i = 0; i < 750 && pic.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the card takes the picture's height at the next layout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // posting a feed, saving, WeChat, Moments
        RecyclerView channels = activity.findViewById(R.id.shareview);
        // Four channels are listed; child 1, the second, is the one clicked to save.
        assertEquals(4, channels.getAdapter().getItemCount());
        channels.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The assert expects the save to have written exactly one file and the folder to hold
        // nothing else.
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        Bitmap merged;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            merged = BitmapFactory.decodeStream(in);
        }
        // the picture on top, its QR code below: decoding the image gives the URL back
        assertEquals(Color.RED, merged.getPixel(10, 10));
        // The whole merged image's ARGB pixels feed ZXing's RGB luminance source; TRY_HARDER makes
        // the reader search more thoroughly for the code.
        int[] pixels = new int[merged.getWidth() * merged.getHeight()];
        merged.getPixels(pixels, 0, merged.getWidth(), 0, 0, merged.getWidth(), merged.getHeight());
        String decoded = new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(merged.getWidth(), merged.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        assertEquals(url, decoded);

        // opened again, the picture comes from Glide's memory cache at once, before the card is on screen
        ShareOnePicActivity again = Robolectric.buildActivity(ShareOnePicActivity.class, intent).setup().get();
        // Read straight after setup with no polling or idling, so a drawable here was set without
        // waiting for a new load.
        assertNotNull(((ImageView) again.findViewById(R.id.iv)).getDrawable());
    }
}
