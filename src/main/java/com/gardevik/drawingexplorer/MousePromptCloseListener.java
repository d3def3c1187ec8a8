/*
 * Closes the first-use prompt of a FloatingMouseView when its close icon is tapped.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

class MousePromptCloseListener implements View.OnClickListener
{
	final FloatingMouseView mouseView;
	
	MousePromptCloseListener(FloatingMouseView mouseView)
	{
		this.mouseView = mouseView;
	}
	
	
	public void onClick(View v)
	{
		mouseView.hidePrompt();
	}
}
