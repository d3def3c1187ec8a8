/*
 * Toggles the coordinate-system panel between folded and expanded: it flips the panel's folded
 * flag, swaps the arrow icon and hides or shows the radio group.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.view.View;
import android.widget.ImageView;

import com.gardevik.drawingexplorer.R;

class FoldClickListener implements View.OnClickListener {
	final CoordinateCommand tool;
	final UcsSelectPanel panel;
	final ImageView arrowView;
	
	FoldClickListener(UcsSelectPanel panel, CoordinateCommand tool, ImageView arrowView) {
		super();
		this.panel = panel;
		this.tool = tool;
		this.arrowView = arrowView;
	}
	
    @Override
    public void onClick(final View arg0) {
    	this.panel.folded = (!this.panel.folded);
        if (this.panel.folded) {
        	arrowView.setImageResource(R.drawable.arrow_dowm);
        	// 8 is View.GONE, so the folded group takes no space; the 0 below is View.VISIBLE.
        	this.panel.ucsGroup.setVisibility(8);
        }
        else {
        	arrowView.setImageResource(R.drawable.arrow_up);
        	this.panel.ucsGroup.setVisibility(0);
        }
    }
}
