/*
 * When the loading dialog is cancelled, stops the view's scene from loading and disables its
 * drawing, waits until the open task sets readyToOpen, then destroys the scene and re-enables
 * drawing on the main view.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class SceneCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;
    final DrawingView view;

    SceneCancelListener(MainActivity activity, DrawingView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        view.getScene().cancelLoading();
        view.getScene().setDrawEnabled(false);

        // wait until the loading task has finished
        while (!activity.readyToOpen) {

        }
        // Destroying only after readyToOpen is true keeps the scene alive while the open task may
        // still be using it.
        view.getScene().destroy();
        activity.mainView.getScene().setDrawEnabled(true);
    }
}
