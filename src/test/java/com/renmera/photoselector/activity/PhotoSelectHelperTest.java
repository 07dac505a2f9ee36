/*
 * Drives the photo picker against a content provider registered under the media authority, whose
 * queries run as SQL on an in-memory table. The picker's own projection, selection and sort order
 * therefore decide what it shows. setUp creates three empty image files in Camera and Screenshots
 * folders and inserts rows for them with taken times 3, 2 and 1, plus one video row. Each test
 * opens the picker, waits until the total count is filled in, then picks through grid row views.
 * It checks the confirm label, the activity result and the static
 * PhotoSelectAdapter.mSelectedImage, which tearDown clears.
 */
package com.renmera.photoselector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renmera.photoselector.R;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.sdk.common.preference.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectHelperTest {

    /**
     * Paths of the three image files, filled in by setUp.
     */
    private String a1;
    private String a2;
    private String b1;

    /**
     * MediaStore's files table, answered by SQLite with the picker's own selection and order.
     */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp assigns a new
         * database before the provider is registered.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The Uri is ignored, so every media Uri reads the same files table; grouping and
            // having stay empty.
            return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.appContext(app);
        // Both storage permissions are granted up front so checks for them succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = app.getExternalFilesDir(null);
        a1 = photo(root, "Camera/a1.jpg");
        a2 = photo(root, "Camera/a2.jpg");
        b1 = photo(root, "Screenshots/b1.jpg");
        // A null path gives an in-memory database, fresh in every test.
        FakeMediaProvider.db = SQLiteDatabase.create(null);
        FakeMediaProvider.db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " date_added INTEGER, mime_type TEXT, duration INTEGER, media_type INTEGER, _size INTEGER, datetaken INTEGER)");
        // datetaken 3, 2, 1 makes the newest-first order a1, b1, a2.
        row(1, a1, 3);
        row(2, b1, 2);
        row(3, a2, 1);
        // A video row with the newest date; the count of three images shows the picker leaves it
        // out.
        FakeMediaProvider.db.execSQL("INSERT INTO files VALUES (4, '/x/clip.mp4', 'clip.mp4', 9, 'video/mp4', 5000, 3, 100, 9)");
        // Registered under the media authority, the one MediaStore Uris use.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    @After
    public void tearDown() {
        PhotoSelectAdapter.mSelectedImage.clear();
    }

    private static String photo(File root, String name) throws IOException {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file.getPath();
    }

    /**
     * Stores taken in both date_added and datetaken and takes the display name from the file name.
     * The row is an image/jpeg of 2048 bytes.
     */
    private static void row(int id, String path, long taken) {
        FakeMediaProvider.db.execSQL("INSERT INTO files VALUES (?, ?, ?, ?, 'image/jpeg', 0, 1, 2048, ?)",
                new Object[]{id, path, new File(path).getName(), taken, taken});
    }

    /**
     * Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so the
     * background scan can post its results.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Passes INTENT_COMPRESS 0 and returns only once the total count text is non-empty, the sign
     * that the grid has been filled.
     */
    private static ActivityController<PhotoSelectHelper> openPicker() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectHelper.class)
                .putExtra(PhotoSelectHelper.INTENT_COMPRESS, 0);
        ActivityController<PhotoSelectHelper> controller = Robolectric.buildActivity(PhotoSelectHelper.class, intent).setup();
        TextView count = controller.get().findViewById(R.id.id_total_count);
        await(() -> count.getText().length() > 0);
        return controller;
    }

    /**
     * Builds a detached row with no convertView and clicks its select control; the confirm label
     * checks show the selection still reaches the picker.
     */
    private static void tapSelect(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.id_item_select).performClick();
    }

    private static String confirmText(Activity picker) {
        return ((TextView) picker.findViewById(R.id.function_confirm)).getText().toString();
    }

    @Test
    public void picksTwoImagesFromTheMediaStore() throws InterruptedException {
        ActivityController<PhotoSelectHelper> controller = openPicker();
        PhotoSelectHelper picker = controller.get();
        GridView grid = picker.findViewById(R.id.id_gridView);

        // Images only, newest first.
        assertEquals("3张", ((TextView) picker.findViewById(R.id.id_total_count)).getText().toString());
        // a1, taken at 3, is newest.
        assertEquals(a1, grid.getAdapter().getItem(0));
        // Positions 0 and 2 are a1 and a2; b1 between them stays unselected.
        tapSelect(grid, 0);
        tapSelect(grid, 2);
        // The label shows the number picked, 2, over 9.
        assertEquals("确定 2/9", confirmText(picker));

        picker.findViewById(R.id.function_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // Kept in selection order in the static list.
        assertEquals(Arrays.asList(a1, a2), PhotoSelectAdapter.mSelectedImage);
        controller.destroy();
    }

    @Test
    public void backWithASelectionWaitsForTheCompressionAndReturnsIt() throws InterruptedException {
        // No INTENT_COMPRESS extra here, unlike openPicker, so the picker falls back to its
        // default for it.
        ActivityController<PhotoSelectHelper> controller = Robolectric.buildActivity(PhotoSelectHelper.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoSelectHelper.class)).setup();
        PhotoSelectHelper picker = controller.get();
        TextView count = picker.findViewById(R.id.id_total_count);
        await(() -> count.getText().length() > 0);
        GridView grid = picker.findViewById(R.id.id_gridView);
        tapSelect(grid, 0);
        tapSelect(grid, 2);

        // Back is sent as a full down and up pair. The picker does not finish at once, only after
        // its work on the two picks ends.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(picker.isFinishing());
        await(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2, PhotoSelectAdapter.mSelectedImage.size());
        controller.destroy();
    }

    @Test
    public void folderPopupSwitchesFoldersAndThePreviewToggleReachesTheGrid() throws InterruptedException {
        ActivityController<PhotoSelectHelper> controller = openPicker();
        PhotoSelectHelper picker = controller.get();
        GridView grid = picker.findViewById(R.id.id_gridView);

        // The bottom bar opens the folder popup.
        picker.findViewById(R.id.id_bottom_ly).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = popup.getContentView().findViewById(R.id.id_list_dir);
        // "全部", then the folders in order of their newest image.
        assertEquals(3, folders.getAdapter().getCount());
        // Position 1 is Camera, because its newest image a1 (taken 3) is newer than b1 (taken 2)
        // in Screenshots.
        folders.performItemClick(null, 1, 1);
        // Camera holds a1 and a2, and choosing a folder closes the popup.
        assertEquals("2张", ((TextView) picker.findViewById(R.id.id_total_count)).getText().toString());
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.id_choose_dir)).getText().toString());
        assertTrue(!popup.isShowing());

        // Tapping an image opens the preview of its folder; selecting there reaches the grid.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_image).performClick();
        // Grid position 1 in Camera is a2.
        Intent previewIntent = shadowOf(picker).getNextStartedActivity();
        AlbumPreviewActivity preview = Robolectric.buildActivity(AlbumPreviewActivity.class, previewIntent).setup().get();
        // The preview loads its list in the background; two entries means it holds only Camera.
        await(() -> preview.getImageList() != null && preview.getImageList().size() == 2);
        assertEquals(a2, preview.getImageUrl());
        preview.findViewById(R.id.iv_image_select).performClick();

        // Selecting in the preview writes to the same static list, and the picker's label follows
        // to 1/9.
        assertEquals(Arrays.asList(a2), PhotoSelectAdapter.mSelectedImage);
        assertEquals("确定 1/9", confirmText(picker));
        controller.destroy();
    }
}
