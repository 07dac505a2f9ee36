/*
 * Drives CropImageActivity on a blank 400×300 PNG written to the cache directory before each test.
 * Native graphics mode makes the bitmaps really encode and decode. crop starts the activity with
 * the picture path plus the test's extras and clicks the given button. saved then checks for
 * RESULT_OK and decodes the file named by the result's savePath extra. The cases are a default
 * square, a 2:1 ratio, the group-share flag that keeps the whole picture, and cancel.
 */
package com.common.business.photoselector.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.business.R;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    private File picture;

    @Before
    public void setUp() throws IOException {
        // PreferenceStore gets the application context before the activity is built.
        PreferenceStore.appContext(RuntimeEnvironment.getApplication());
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only the size matters here, so an empty bitmap at full PNG quality will do.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Activity crop(Intent extras, int button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", picture.getPath()).putExtras(extras);
        Activity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        activity.findViewById(button).performClick();
        return activity;
    }

    private static Bitmap saved(Activity activity) throws IOException {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        try (FileInputStream in = new FileInputStream(shadowOf(activity).getResultIntent().getStringExtra("savePath"))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void cutsTheCentreToTheRatioAndReturnsTheSavedFile() throws IOException {
        // With no ratio given, the result is the largest centred square of 400×300, which is
        // 300×300.
        Bitmap square = saved(crop(new Intent(), R.id.crop_confirm));
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());

        // For a 2:1 ratio, the full width of 400 gives a height of 200, which fits within 300, so
        // the result is 400×200.
        Bitmap wide = saved(crop(new Intent().putExtra("aspectRatioX", 2).putExtra("aspectRatioY", 1), R.id.crop_confirm));
        assertEquals(400, wide.getWidth());
        assertEquals(200, wide.getHeight());

        // The group-share flag returns the picture uncropped at 400×300.
        Bitmap whole = saved(crop(new Intent().putExtra("IS_FROM_GROUP_SHARE", true), R.id.crop_confirm));
        assertEquals(400, whole.getWidth());
        assertEquals(300, whole.getHeight());
    }

    @Test
    public void cancelReturnsNothing() {
        Activity activity = crop(new Intent(), R.id.crop_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel sets RESULT_CANCELED and finishes the activity without saving.
        assertEquals(true, activity.isFinishing());
    }
}
