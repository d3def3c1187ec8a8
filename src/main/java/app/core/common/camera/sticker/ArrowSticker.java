/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: an arrow from
 * the bottom-left corner to the top-right one.
 */
package app.core.common.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

public class ArrowSticker extends ShapeSticker {
    public ArrowSticker(Context context) {
        super(context);
    }

    @Override
    void drawShape(Canvas canvas, float inset) {
        float startX = inset;
        float startY = getHeight() - inset;
        float endX = getWidth() - inset;
        float endY = inset;
        canvas.drawLine(startX, startY, endX, endY, paint);
        // The head: two strokes a quarter of the side long, 30 degrees either side of the shaft.
        double angle = Math.atan2(endY - startY, endX - startX);
        float head = getWidth() / 4f;
        Path path = new Path();
        path.moveTo((float) (endX - head * Math.cos(angle - Math.PI / 6)), (float) (endY - head * Math.sin(angle - Math.PI / 6)));
        path.lineTo(endX, endY);
        path.lineTo((float) (endX - head * Math.cos(angle + Math.PI / 6)), (float) (endY - head * Math.sin(angle + Math.PI / 6)));
        canvas.drawPath(path, paint);
    }
}
