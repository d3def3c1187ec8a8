/*
 * Always checks the clicked SubViewButton and never unchecks it; the clicked view must be a
 * SubViewButton.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class ToolbarCheckClickListener implements View.OnClickListener {
    final LayerToolbarView toolbar;

    ToolbarCheckClickListener(LayerToolbarView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        SubViewButton btn = (SubViewButton)v;
        btn.setChecked(true);
    }
}
