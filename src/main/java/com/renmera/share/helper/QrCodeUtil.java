/*
 * Turns a string into a black-and-white QR code bitmap. createQRCode encodes with ZXing, then
 * deleteWhite crops the surrounding white border before the bits are copied into ARGB pixels.
 */
package com.renmera.share.helper;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 功能：二维码创建工具类
 */

public class QrCodeUtil {


    /**
     * 生成一个二维码
     *
     * @param s      需要生产二维码的string
     * @param width  二维码宽度
     * @param height 二维码高度
     */
    public static Bitmap createQRCode(String s, int width, int height) {
        try {
            BarcodeFormat format = BarcodeFormat.QR_CODE;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // UTF-8 lets non-ASCII text encode; level H gives the highest error correction, and a
            // margin of 1 keeps the quiet zone small before cropping.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(s, format, width, height, hints);
            matrix = deleteWhite(matrix);
            // After cropping, the bitmap size comes from the cropped matrix, so it can be smaller
            // than the requested width and height.
            width = matrix.getWidth();
            height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }
            Bitmap b = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            b.setPixels(pixels, 0, width, 0, 0, width, height);
            return b;
        } catch (Exception e) {
            // Any encoding failure returns null instead of throwing, so callers must check for
            // null.
            return null;
        }
    }

    /**
     * 删除二维码白边
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // getEnclosingRectangle gives left, top, width and height of the set bits; the loop copies
        // a region anchored at that left-top corner into a new matrix starting at 0,0.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

}
