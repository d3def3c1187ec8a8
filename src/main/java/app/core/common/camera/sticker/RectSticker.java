/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: an outlined
 * rectangle.
 */
package app.core.common.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;

public class RectSticker extends ShapeSticker {
    public RectSticker(Context context) {
        super(context);
    }

    @Override
    void drawShape(Canvas canvas, float inset) {
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
