package com.common.business.callback;

import android.graphics.Bitmap;

/**
 * What a QR code scanner screen does with a scan: pick a picture from the album instead, close, or handle the
 * decoded text.
 */
public interface ScannerCallback {

    void gotoAlbum();

    void finishActivity();

    void handleResult(String resultString, Bitmap bitmap);
}
