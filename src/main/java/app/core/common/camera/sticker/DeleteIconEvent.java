/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: the handle
 * that removes the selected sticker when released.
 */
package app.core.common.camera.sticker;

import android.view.MotionEvent;

import com.gardevik.drawingexplorer.camera.doodle.StickerView;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
