/*
 * Receives the result of the request made by requestMouseShow and expands the mouse pad, then
 * starts the current tool, only when the status code equals 26064.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

class MouseCallback implements SyncCallback
{
	final FloatingMouseView mouseView;
	
	
	MouseCallback(FloatingMouseView mouseView)
	{
		this.mouseView = mouseView;
	}
	
	
	public void onStatusCode(Integer statusCode)
	{
		if (statusCode.intValue() == 26064)
		{
			mouseView.expanded = true;
			mouseView.expandLayout.setVisibility(View.VISIBLE);
			mouseView.collapsedLayout.setVisibility(View.GONE);
			mouseView.cursorController.getCurrentTool().onStart();
		}
	}
	
	
	/**
	 * Assumes the success payload is an Integer; any other type throws ClassCastException.
	 */
	public void onSuccess(Object object)
	{
		onStatusCode((Integer)object);
	}

	
	/**
	 * Failures are ignored, leaving the pad collapsed.
	 */
	public void onFailure(String statusCode, String msg)
	{
	}
}
