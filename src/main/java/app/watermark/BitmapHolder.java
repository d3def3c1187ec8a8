/*
 * Holds a single shared Bitmap in a lazily created singleton, so one part of the app can store an
 * image and another can read it, check its orientation or release it.
 */
package app.watermark;

import android.graphics.Bitmap;

public class BitmapHolder {

    public static BitmapHolder instance;
    public Bitmap bitmap;

    public static BitmapHolder getInstance() {
        if (instance == null) {
            synchronized (BitmapHolder.class) {
                if (instance == null) {
                    instance = new BitmapHolder();
                }
            }
        }
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isPortraitOrEmpty() {
        // Also true when no bitmap is held; a square bitmap, where height equals width, counts as
        // not portrait.
        return bitmap == null || bitmap.getHeight() > bitmap.getWidth();
    }

    // 回收释放资源
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // Clearing the field after recycling makes later calls see an empty holder rather than
            // a recycled bitmap.
            bitmap = null;
        }
    }
}
