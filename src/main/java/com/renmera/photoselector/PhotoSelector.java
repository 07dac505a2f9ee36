package com.renmera.photoselector;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.common.business.util.photo.PhotoNavigator;
import com.renmera.commonui.view.CustomPopupWindow;
import com.renmera.qrscanner.zxing.decode.ImageDecoder;

/**
 * Long press on a picture in an H5 page: a bottom popup offers saving the picture and, when it
 * holds a QR code, opening what the code says.
 */
public class PhotoSelector {

    private final Activity activity;

    public PhotoSelector(Activity activity) {
        this.activity = activity;
    }

    /**
     * The picture is fetched and searched for a QR code first; the popup shows once that is done,
     * with "识别图中二维码" only when a code was found. Choosing it hands the code's text to
     * callback.finishQRCodeReader.
     */
    public void handleH5LongPressPhoto(String imageUrl, View anchor, LongPressCallback callback) {
        new LongPressTask(this, imageUrl, anchor, callback).execute();
    }

    private void showPopup(final String imageUrl, View anchor, final String qrCode, final LongPressCallback callback) {
        boolean hasQrCode = !TextUtils.isEmpty(qrCode);
        final CustomPopupWindow[] popup = new CustomPopupWindow[1];
        popup[0] = new CustomPopupWindow(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_popup1) {
                    PhotoNavigator.savePic(activity, imageUrl);
                } else if (v.getId() == R.id.tv_popup2) {
                    callback.finishQRCodeReader(qrCode);
                }
                popup[0].dismiss();
            }
        }, hasQrCode ? 3 : 2);
        popup[0].setPopup1Text("保存到手机");
        if (hasQrCode) {
            popup[0].setPopup2Text("识别图中二维码");
        }
        popup[0].showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private static class LongPressTask extends AsyncTask<Void, Void, String> {
        private final PhotoSelector selector;
        private final String imageUrl;
        private final View anchor;
        private final LongPressCallback callback;

        LongPressTask(PhotoSelector selector, String imageUrl, View anchor, LongPressCallback callback) {
            this.selector = selector;
            this.imageUrl = imageUrl;
            this.anchor = anchor;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            FutureTarget<Bitmap> target = null;
            try {
                target = Glide.with(selector.activity.getApplicationContext()).asBitmap().load(imageUrl).submit();
                Bitmap bitmap = target.get();
                return ImageDecoder.syncDecodeQRCode(bitmap);
            } catch (Exception e) {
                // A picture that cannot be fetched can still be offered for saving, which reports
                // the failure itself.
                e.printStackTrace();
                return null;
            } finally {
                if (target != null) {
                    Glide.with(selector.activity.getApplicationContext()).clear(target);
                }
            }
        }

        @Override
        protected void onPostExecute(String qrCode) {
            if (selector.activity.isFinishing()) {
                return;
            }
            selector.showPopup(imageUrl, anchor, qrCode, callback);
        }
    }

    public interface LongPressCallback {
        void finishQRCodeReader(String router);
    }
}
