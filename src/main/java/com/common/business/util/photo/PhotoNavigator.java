package com.common.business.util.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.business.photoselector.util.PhotoFileHelper;
import com.renmera.sdk.common.utils.ToastUtils;

import java.io.File;

/**
 * Opens the camera and the photo picker for a result, and saves web pictures to the gallery.
 */
public class PhotoNavigator {

    private static final String PATH_PHOTO_SELECTOR = "/photoSelector/home";

    public static void goToCamera(Activity activity, File outFile, int requestCode) {
        goToCamera(activity, outFile, null, requestCode);
    }

    /**
     * The camera writes the shot to outFile (shared through the app's FileProvider); extras such
     * as "camerasensortype" go to the camera app as they are.
     */
    public static void goToCamera(Activity activity, File outFile, Bundle extras, int requestCode) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", outFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picker (PhotoSelectHelper) reads photoNum, compress, base64 and isSingleSelected from
     * the bundle; the picked paths are in PhotoSelectAdapter.mSelectedImage when it returns
     * RESULT_OK.
     */
    public static void goToPhotoSelectActivity(Activity activity, Bundle bundle, int requestCode) {
        ARouter.getInstance().build(PATH_PHOTO_SELECTOR).with(bundle).navigation(activity, requestCode);
    }

    /**
     * Saves the picture off the main thread and tells the user where it went.
     */
    public static void savePic(Context context, String imageUrl) {
        new SavePicTask(context.getApplicationContext(), imageUrl).execute();
    }

    private static class SavePicTask extends AsyncTask<Void, Void, String> {
        private final Context context;
        private final String imageUrl;

        SavePicTask(Context context, String imageUrl) {
            this.context = context;
            this.imageUrl = imageUrl;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return PhotoFileHelper.saveImageToGallery(context, imageUrl);
        }

        @Override
        protected void onPostExecute(String path) {
            if (path != null) {
                ToastUtils.showShort("图片已保存到:" + path);
            } else {
                ToastUtils.showShort("图片保存失败");
            }
        }
    }
}
