/*
 * Base activity for letting the user replace an image with a camera shot or a gallery pick.
 * showPopupWindow opens a bottom popup, and itemsOnClick starts the camera or the single-photo
 * picker. onActivityResult sends either result on to CropImageActivity under request code 108,
 * then decodes the cropped file and passes it to the registered OnImageSelectListener. tempFile
 * carries the camera output path between these steps and survives recreation through
 * onSaveInstanceState and onCreate. Subclasses register their listeners before calling
 * showPopupWindow; getCircleBitmap is a standalone helper for round images.
 */
package com.renmera.photoselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.renmera.photoselector.R;
import com.common.business.config.H5Config;
import com.common.business.base.BaseActivity;
import com.common.business.photoselector.util.PhotoFileHelper;
import com.common.business.photoselector.pager.CropImageActivity;
import com.common.business.util.photo.PhotoNavigator;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.photoselector.adapter.PhotoSelectAdapter;
import com.renmera.sdk.common.utils.CollectionUtils;

import java.io.File;

public class ChangeImageActivity extends BaseActivity {

    /**
     * Forwarded as "IS_FROM_GROUP_SHARE" both to the picker bundle and to the crop intent;
     * subclasses set it before opening the popup.
     */
    protected boolean isFromGroupShare = false;
    /**
     * Camera output path, read back when the TAKE_PHOTO result arrives; it has to outlive a
     * possible activity recreation, hence the instance-state handling below.
     */
    File tempFile;
    CustomPopupWindow popupWindow;
    int cropHeightWidth = 0;
    private OnPopDismissListener mOnPopDismissListener;
    OnImageSelectListener onImageListener;

    /**
     * Handles the first two popup items; dismissPop runs first, so the overridden dismiss also
     * notifies mOnPopDismissListener before the camera or picker starts.
     */
    public View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            dismissPop();
            if (v.getId() == R.id.tv_popup1) {
                // A new path is taken here, replacing the one prepared in showPopupWindow, and it
                // is the one the TAKE_PHOTO branch of onActivityResult crops.
                tempFile = PhotoFileHelper.getSavePath(PhotoFileHelper.getPhotoFileName());
                PhotoNavigator.goToCamera(ChangeImageActivity.this, tempFile, H5Config.TAKE_PHOTO);
            }
            if (v.getId() == R.id.tv_popup2) {
                // The picker is asked for a single photo; its choice is read back from
                // PhotoSelectAdapter.mSelectedImage, not from the result intent.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSingleSelected", true);
                bundle.putInt("compress", 1);
                bundle.putBoolean("IS_FROM_GROUP_SHARE", isFromGroupShare);
                PhotoNavigator.goToPhotoSelectActivity(ChangeImageActivity.this, bundle, H5Config.PICK_PHOTO);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path when the system recreated the activity while the camera was
        // open, so the TAKE_PHOTO result can still be cropped.
        if (savedInstanceState != null && savedInstanceState.getString("tempFilePath") != null) {
            tempFile = new File(savedInstanceState.getString("tempFilePath"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only written once a path exists, which matches the null check in onCreate.
        if (tempFile != null) {
            outState.putString("tempFilePath", tempFile.getPath());
        }
    }

    /**
     * Two-item use: no third item text and no third item listener.
     */
    public void showPopupWindow(View relyView, int cropHeightWidth) {
        this.showPopupWindow(relyView, cropHeightWidth, null, null);
    }

    /**
     * @param popup3Text      popup3文字
     */
    public void showPopupWindow(View relyView, int cropHeightWidth, String popup3Text, View.OnClickListener itemsOnClick) {
        this.cropHeightWidth = cropHeightWidth;
        tempFile = PhotoFileHelper.getSavePath(PhotoFileHelper.getPhotoFileName());
        // Three-slot popup: this.itemsOnClick serves the camera and gallery items, while the
        // caller's itemsOnClick parameter serves the optional third item. The anonymous subclass
        // makes every dismissal, including those through dismissPop, reach OnPopDismissListener.
        popupWindow = new CustomPopupWindow(ChangeImageActivity.this, this.itemsOnClick, 3, popup3Text, itemsOnClick) {
            @Override
            public void dismiss() {
                super.dismiss();
                if (mOnPopDismissListener != null) {
                    mOnPopDismissListener.onPopDismiss();
                }
            }
        };
        popupWindow.showAtLocation(relyView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 消失弹出框
     */
    protected void dismissPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, for example backing out of the camera, end the flow here
        // with no callback.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == H5Config.PICK_PHOTO) {
                Intent intent = new Intent(ChangeImageActivity.this, CropImageActivity.class);
                // The picked path comes from the adapter's static selection list; when it is
                // empty, no crop is started and the flow stops silently.
                if (CollectionUtils.sizeBiggerThan(PhotoSelectAdapter.mSelectedImage, 0)) {
                    intent.putExtra("path", PhotoSelectAdapter.mSelectedImage.get(0));
                    intent.putExtra("IS_FROM_GROUP_SHARE", isFromGroupShare);
                    startActivityForResult(intent, 108);
                }
            } else if (requestCode == H5Config.TAKE_PHOTO) {
                Intent intent = new Intent(ChangeImageActivity.this, CropImageActivity.class);
                // tempFile is normally set by showPopupWindow or itemsOnClick, or restored in
                // onCreate.
                if (tempFile != null) {
                    intent.putExtra("path", tempFile.getPath());
                    intent.putExtra("IS_FROM_GROUP_SHARE", isFromGroupShare);
                }

                startActivityForResult(intent, 108);

            } else if (requestCode == 108 && data != null) {
                String originPath = data.getStringExtra("savePath");
                // decodeFile yields null for a missing or unreadable file, in which case the
                // listener is not called.
                Bitmap bit = BitmapFactory.decodeFile(originPath);
                if (bit != null && onImageListener != null) {
                    onImageListener.onImageSelect(bit, originPath);
                }
            }
        }
    }

    public void setOnPopDismissListener(OnPopDismissListener onPopDismissListener) {
        mOnPopDismissListener = onPopDismissListener;
    }

    public void setOnImageListener(OnImageSelectListener onImageListener) {
        this.onImageListener = onImageListener;
    }

    public interface OnPopDismissListener {
        void onPopDismiss();
    }

    public interface OnImageSelectListener {
        void onImageSelect(Bitmap bitmap, String path);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, with the source clipped to a circle. The
     * radius comes from the width only. For 100x100 the circle has centre (50,50) and radius 50
     * and touches all four edges. For 200x100 it has centre (100,50) and radius 100, so it is cut
     * off at top and bottom.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Starts fully transparent, so everything outside the circle stays transparent in the
        // output.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this colour matters, because SRC_IN later replaces the circle's colour
        // with the source pixels.
        paint.setColor(0xff424242);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, rect, rect, paint); //paint定义的规则盖在bitmap上
        return output;
    }
}
