/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: a handle drawn
 * on one corner of the selected sticker (0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom),
 * with the event it runs when touched.
 */
package app.core.common.camera.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private StickerIconEvent iconEvent;
    private float x;
    private float y;
    private float radius;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    /** Draws the handle centred on (x, y) with the given radius, and remembers where it is. */
    public void draw(Canvas canvas, float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        if (drawable != null) {
            drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
            drawable.draw(canvas);
        }
    }

    /** Whether (px, py) falls on the handle where it was last drawn. */
    public boolean contains(float px, float py) {
        float dx = px - x;
        float dy = py - y;
        return radius > 0 && dx * dx + dy * dy <= radius * radius;
    }
}
