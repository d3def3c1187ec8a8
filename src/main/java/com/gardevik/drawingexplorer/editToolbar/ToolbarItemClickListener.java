/*
 * Shared click handler for every button in ToolbarView's main row. It first updates the clicked
 * button: it toggles a panel button, or resets or switches the tool for a tool button. It then
 * opens the settings popup for the settings button and unchecks the other selectable buttons when
 * the clicked one is checked. Finally, it resets the tool if the editor panel is closed while one
 * of its drawing tools is active.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.view.View;

class ToolbarItemClickListener implements View.OnClickListener {
    final ToolbarView toolbarView;

    ToolbarItemClickListener(ToolbarView toolbarView) {
        this.toolbarView = toolbarView;
    }

    @Override
    public void onClick(View v) {

        if (v instanceof SubViewButton) {
            // 如果是子视图
            SubViewButton button = (SubViewButton) v;
            button.setChecked(!button.isChecked());
        } else if (v instanceof HintToggleButton) {
            HintToggleButton toggle = (HintToggleButton) v;
            if (toggle.isChecked()) {
                if (toggle.position != 0) {
                    this.toolbarView.currentScene.getToolManager().resetTool();
                }
            } else {
                if (toggle.position != 0) {
                    Object[] params = new Object[]{toggle};
                    this.toolbarView.currentScene.getToolManager().switchTool(toggle.position, params);
                }
            }
        }
        // The cast holds because ToolbarView attaches this listener only to entries of
        // toolButtons, which are all ToolButton.
        ToolButton button = (ToolButton) v;
        if (button == this.toolbarView.settingButton) {
            this.toolbarView.settingButton.setChecked(true);
            new SettingPopupWindow(this.toolbarView.getContext(), this.toolbarView.currentScene, this.toolbarView.settingButton).showAtLocation(this.toolbarView.currentScene, 17, 0, 0);
        }
        if (button.isChecked()) {
            // After this loop, only the clicked button stays checked among the selectable ones.
            int i = 0;
            while (i < this.toolbarView.toolButtons.size()) {
                ToolButton another = (ToolButton) this.toolbarView.toolButtons.get(i);
                if (!(another == button || !another.selectable)) {
                    another.setChecked(false);
                }
                i++;
            }
        }
        if (!this.toolbarView.editorButton.isChecked()) {
            ColorButtonsView toolbar = (ColorButtonsView) this.toolbarView.editorButton.getSubView();
            // Compares the current tool's index against the editor strip's button positions, so
            // closing the editor panel drops any drawing tool it started.
            if (toolbar.hasButtonWithId(this.toolbarView.currentScene.getToolManager().getCurrentTool().getIndex())) {
                this.toolbarView.currentScene.getToolManager().resetTool();
            }
        }
    }
}
