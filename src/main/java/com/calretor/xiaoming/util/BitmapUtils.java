/*
 * Shrinks bitmaps to an approximate encoded size. compressBitmap measures the JPEG size at quality
 * 100, and when that exceeds maxSize kilobytes it calls scaleBitmap with both sides divided by the
 * square root of the overshoot ratio.
 */
package com.calretor.xiaoming.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * 压缩bitmap
     */
    public static Bitmap compressBitmap(Bitmap src, double maxSize) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, os);
        int size = os.toByteArray().length / 1024;
        // Encoded size tracks area, which is the square of the side factor, so 400 KB against a
        // 100 KB limit gives s = 4 and halves width and height. The result is not measured again.
        if (size > maxSize) {
            double s = size / maxSize;
            src = scaleBitmap(src, src.getWidth() / Math.sqrt(s), src.getHeight() / Math.sqrt(s));
        }
        return src;
    }

    /**
     * Returns null for null input. Otherwise the scale matrix maps the full source onto the
     * requested width and height, with filtering.
     */
    public static Bitmap scaleBitmap(Bitmap origin, double newWidth, double newHeight) {
        if (origin == null) {
            return null;
        }
        float width = origin.getWidth();
        float height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, (int) width, (int) height, matrix, true);
    }
}
