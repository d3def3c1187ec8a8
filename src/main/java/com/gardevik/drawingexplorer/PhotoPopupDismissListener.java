/*
 * When the photo popup closes while the current tool has index 5 and its toolbar is inactive,
 * resets the tool manager and asks that tool for a comment.
 */
package com.gardevik.drawingexplorer;

import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.viewer.engine.DrawTool;

class PhotoPopupDismissListener implements PopupWindow.OnDismissListener
{
	final PhotoPopupWindow photoPopup;
	
	
	PhotoPopupDismissListener(PhotoPopupWindow photoPopup)
	{
		this.photoPopup = photoPopup;
	}
	
	
	public void onDismiss()
	{
		DrawTool drawTool = photoPopup.engine.getToolManager().getCurrentTool();
		if (drawTool.getIndex() == 5)
		{
			if (!drawTool.isToolbarActive())
			{
				photoPopup.engine.getToolManager().resetTool();
				// drawTool was read before resetTool, so the request goes to the tool active at
				// dismissal.
				drawTool.requestComment();
			}
		}
	}
}
