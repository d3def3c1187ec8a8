/*
 * Dispatches taps on the photo panel's toolbar by view id: back returns to grid mode, add shows
 * the add options, delete removes the image currently shown, and delete-all asks for confirmation
 * first.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class PhotoToolbarClickListener implements View.OnClickListener {
    final PhotoPopupWindow panel;

    PhotoToolbarClickListener(PhotoPopupWindow panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                panel.showGridMode();
                break;
            case R.id.btnadd:
                panel.showAddOptions();
                break;
            case R.id.btnDeletePhoto:
                panel.deletePhoto(panel.photoView.getCurImage());
                break;
            case R.id.btnDeleteAll:
                // DeleteAllConfirmListener performs the removal and closes the panel; the null
                // second listener gives the other button no handler of its own.
                MessageDialog.showConfirm(
                        panel.engine.getContext(),
                        R.string.ConfirmDeleteCameraItem,
                        new DeleteAllConfirmListener(this), null
                );
                break;
        }
    }
}
