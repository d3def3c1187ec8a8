/*
 * Turns a tap on the mouse button into the current tool's onTouchUp at the cursor position.
 */
package com.gardevik.drawingexplorer;

import android.graphics.Point;
import android.view.View;

class MouseViewClickListener implements View.OnClickListener
{
	final FloatingMouseView mouseView;
	
	
	MouseViewClickListener(FloatingMouseView mouseView)
	{
		this.mouseView = mouseView;
	}
	
	
	public void onClick(View v)
	{
        // A release after a drag still fires this click; dragged makes it do nothing.
        if (!mouseView.dragged)
        {
            Point position = mouseView.getCursorPosition();
            mouseView.cursorController.getCurrentTool().onTouchUp(position.x, position.y);
        }
	}
}
