package app.watermark;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a captured camera picture upright for the doodle screen: rotated by the capture rotation,
 * mirrored for the front camera, and scaled down to the width of the preview it was taken in.
 */
public class BitmapTransform {

    /**
     * The source is recycled when a new bitmap is made from it. viewWidth bounds the result's
     * width; a picture already narrower keeps its size.
     */
    public static Bitmap transform(Bitmap source, int rotation, int viewWidth, int viewHeight, boolean mirror) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        if (mirror) {
            matrix.postScale(-1f, 1f);
        }
        boolean quarterTurn = rotation % 180 != 0;
        int rotatedWidth = quarterTurn ? source.getHeight() : source.getWidth();
        if (viewWidth > 0 && rotatedWidth > viewWidth) {
            float scale = viewWidth / (float) rotatedWidth;
            matrix.postScale(scale, scale);
        }
        if (matrix.isIdentity()) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}
