/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: the handle
 * that asks for the selected sticker to be edited, as a double tap on it does.
 */
package app.core.common.camera.sticker;

import android.view.MotionEvent;

import com.gardevik.drawingexplorer.camera.doodle.StickerView;

public class EditIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.editCurrentSticker();
    }
}
