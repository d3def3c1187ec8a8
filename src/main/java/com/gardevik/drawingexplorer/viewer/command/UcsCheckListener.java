/*
 * When a coordinate system radio button is checked, finds that button in the panel's group and
 * switches the scene to the UCS index stored in its tag.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class UcsCheckListener implements RadioGroup.OnCheckedChangeListener {
	final CoordinateCommand tool;
	final UcsSelectPanel panel;
	
	UcsCheckListener(UcsSelectPanel panel, CoordinateCommand tool) {
		super();
		this.panel = panel;
		this.tool = tool;
	}
	
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedID) {
        for (int i = 0; i < this.panel.ucsGroup.getChildCount(); ++i) {
            final RadioButton btn = (RadioButton)this.panel.ucsGroup.getChildAt(i);
            if (btn.getId() == checkedID) {
                // Tags are set by UcsSelectPanel: -1 for the world system and 0 upward for each
                // UCS, so the tag is passed to switchUCS as it stands.
                final int tag = Integer.parseInt(btn.getTag().toString());
                this.panel.owner.view.getScene().switchUCS(tag);
            }
        }
    }
}
