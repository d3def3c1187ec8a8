/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: what a handle
 * of the selected sticker does while it is touched.
 */
package app.core.common.camera.sticker;

import android.view.MotionEvent;

import com.gardevik.drawingexplorer.camera.doodle.StickerView;

public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
