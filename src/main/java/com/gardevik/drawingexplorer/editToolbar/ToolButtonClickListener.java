/*
 * Routes toolbar clicks by identity. The finder button opens MainActivity's multi-drawing panel,
 * which needs drawingView's context to be MainActivity, and the export button starts
 * exportPackage.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

import com.gardevik.drawingexplorer.MainActivity;

class ToolButtonClickListener implements View.OnClickListener {
    final EditToolbar toolbar;

    ToolButtonClickListener(EditToolbar host) {
        this.toolbar = host;
    }

    @Override
    public void onClick(View v) {

        if (v == toolbar.finderButton) {
            ((MainActivity) toolbar.drawingView.getContext()).showMultiDrawingPanel();
        }

        if (v == toolbar.exportButton) {
            toolbar.exportPackage();
        }
    }
}
