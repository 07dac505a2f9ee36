/*
 * Exposes a width-by-height window of a camera frame's luminance plane to ZXing, reading rows
 * straight out of the frame array offset by top rows and left columns.
 */
package com.renmera.qrscanner.zxing.camera;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y) plane of a camera preview frame (NV21/YUV420), cut to a rectangle.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

    private final byte[] yuvData;
    private final int dataWidth;
    private final int left;
    private final int top;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        // A buffer passed in by the caller is reused when it is large enough; otherwise a new one
        // is made.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y of the window starts at frame row y+top, column left; e.g. dataWidth 1280, top 0,
        // left 0, y 2 gives offset 2560.
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        int inputOffset = top * dataWidth + left;
        for (int y = 0; y < height; y++) {
            System.arraycopy(yuvData, inputOffset, matrix, y * width, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }
}
