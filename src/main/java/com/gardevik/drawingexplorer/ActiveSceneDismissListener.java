/*
 * When a dialog tied to a drawing view closes, shows the activity's xref warning, but only if that
 * view is still the activity's main view at that moment.
 */
package com.gardevik.drawingexplorer;

import android.content.DialogInterface;

class ActiveSceneDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    final DrawingView view;

    ActiveSceneDismissListener(MainActivity activity, DrawingView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (view == activity.mainView) {
            activity.showXrefWarning();
        }
    }
}
