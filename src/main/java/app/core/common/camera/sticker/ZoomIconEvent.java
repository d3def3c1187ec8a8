/*
 * The sticker editing library that the doodle screen imports under
 * app.core.common.camera.sticker: the handle
 * that scales and turns the selected sticker about its centre as it is dragged.
 */
package app.core.common.camera.sticker;

import android.view.MotionEvent;

import com.gardevik.drawingexplorer.camera.doodle.StickerView;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.finishZoom();
    }
}
