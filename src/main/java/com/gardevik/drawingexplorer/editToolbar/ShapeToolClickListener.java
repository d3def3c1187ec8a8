/*
 * Click handler for the shape, text and audio buttons. Clicking a checked button resets the
 * current tool; otherwise the scene's tool manager switches to the button's position, with the
 * button passed as the only parameter, and position 0 does nothing.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class ShapeToolClickListener implements View.OnClickListener {
    final ColorButtonsView toolbar;

    ShapeToolClickListener(ColorButtonsView toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof HintToggleButton) {
            HintToggleButton toggle = (HintToggleButton)v;
            if (toggle.isChecked()) {
                if (toggle.position != 0) {
                    this.toolbar.scene.getToolManager().resetTool();
                    return;
                }
            }
            if (toggle.position != 0) {
                Object[] params = new Object[]{toggle};
                this.toolbar.scene.getToolManager().switchTool(toggle.position, params);
            }
        }
    }
}
