package com.common.business.photoselector.pager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.business.R;
import com.common.business.base.BaseActivity;
import com.renmera.sdk.common.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cuts the picture at extra "path" to the ratio aspectRatioX:aspectRatioY, taking the largest
 * centred part, and shows the result. Confirm saves it as a JPEG and returns RESULT_OK with its
 * file in "savePath"; cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends BaseActivity {

    /**
     * Pictures are decoded at most this many pixels on their longer side.
     */
    private static final int MAX_SIDE = 2048;

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        int ratioX = intent.getIntExtra("aspectRatioX", 0);
        int ratioY = intent.getIntExtra("aspectRatioY", 0);
        if (ratioX <= 0 || ratioY <= 0) {
            // No ratio given: a picture for a group share keeps its whole frame, any other (an
            // avatar) is cut square.
            boolean fromGroupShare = intent.getBooleanExtra("IS_FROM_GROUP_SHARE", false);
            ratioX = fromGroupShare ? 0 : 1;
            ratioY = ratioX;
        }
        Bitmap source = decode(intent.getStringExtra("path"));
        if (source == null) {
            ToastUtils.showShort("图片加载失败");
            finish();
            return;
        }
        cropped = ratioX == 0 ? source : crop(source, ratioX, ratioY);
        ((ImageView) $(R.id.crop_image)).setImageBitmap(cropped);
        addOnClickListeners(R.id.crop_cancel, R.id.crop_confirm);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.crop_confirm) {
            save();
        } else if (view.getId() == R.id.crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    /**
     * A missing or unreadable file gives null.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The largest centred part with width:height = ratioX:ratioY; e.g. 1:1 of 400x300 is the
     * middle 300x300.
     */
    private static Bitmap crop(Bitmap source, int ratioX, int ratioY) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * ratioY > (long) height * ratioX) {
            cropWidth = height * ratioX / ratioY;
        } else {
            cropHeight = width * ratioY / ratioX;
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private void save() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.showShort("图片保存失败");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("savePath", file.getAbsolutePath()));
        finish();
    }
}
