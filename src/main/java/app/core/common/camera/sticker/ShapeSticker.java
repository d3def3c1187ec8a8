/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: the common
 * part of the outlined shapes, a square of 120dp drawn with a 3dp stroke in the sticker colour.
 */
package app.core.common.camera.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

abstract class ShapeSticker extends Sticker {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    ShapeSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        size = (int) (120 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public int getWidth() {
        return size;
    }

    @Override
    public int getHeight() {
        return size;
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(getColor());
        canvas.save();
        canvas.concat(getMatrix());
        drawShape(canvas, paint.getStrokeWidth() / 2f);
        canvas.restore();
    }

    /** Draws the shape in the sticker's own coordinates, inset by half the stroke. */
    abstract void drawShape(Canvas canvas, float inset);
}
