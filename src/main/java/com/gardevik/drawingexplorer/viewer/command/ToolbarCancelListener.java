/*
 * Toolbar cancel for angle measurement: it switches the tool manager to tool 1, leaving the
 * command at whatever step it was in.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;

class ToolbarCancelListener implements View.OnClickListener {
    final MeasureAngleCommand command;

    ToolbarCancelListener(MeasureAngleCommand cmd) {
        command = cmd;
    }

    @Override
    public void onClick(View v) {
        command.view.getToolManager().switchTool(1, (Object[]) null);
    }
}
