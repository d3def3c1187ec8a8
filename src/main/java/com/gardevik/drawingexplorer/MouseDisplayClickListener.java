/*
 * Handles the display button: it hides the first-use prompt, then requests that the mouse pad be
 * shown.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

class MouseDisplayClickListener implements View.OnClickListener
{
	final FloatingMouseView mouseView;
	
	
	MouseDisplayClickListener(FloatingMouseView mouseView)
	{
		this.mouseView = mouseView;
	}

	
	public void onClick(View view)
	{
		mouseView.hidePrompt();
		mouseView.requestMouseShow();
	}
}
