/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: a picture laid
 * over the photo, such as a freehand stroke.
 */
package app.core.common.camera.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ImageSticker extends Sticker {
    private final Drawable drawable;

    public ImageSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }
}
