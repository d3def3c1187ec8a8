/*
 * Binds a LayerToolbarView and a context so the restore-layers button can act through the
 * toolbar's manager. The toast uses the context captured at construction, not the clicked view's.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

class RestoreLayerStateClickListener implements View.OnClickListener {
    final LayerToolbarView toolbar;
    final Context context;

    RestoreLayerStateClickListener(LayerToolbarView toolbar, Context context) {
        this.toolbar = toolbar;
        this.context = context;
    }

    /**
     * Restores saved layer states, shows a short toast and reports a stats event.
     */
    @Override
    public void onClick(View v) {
        toolbar.getManager().restoreLayers();
        Toast.makeText(this.context, R.string.restoreLayerState, Toast.LENGTH_SHORT).show();
        StatsReporter.getInstance().report(10170);
    }
}
