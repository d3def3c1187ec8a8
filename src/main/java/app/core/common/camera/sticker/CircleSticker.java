/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: an outlined
 * ellipse.
 */
package app.core.common.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;

public class CircleSticker extends ShapeSticker {
    public CircleSticker(Context context) {
        super(context);
    }

    @Override
    void drawShape(Canvas canvas, float inset) {
        canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
