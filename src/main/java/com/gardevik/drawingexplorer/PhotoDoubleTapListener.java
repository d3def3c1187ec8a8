/*
 * Opens the photo shown in a GPhotoHScrollView in an external image viewer when the user
 * double-taps it.
 */
package com.gardevik.drawingexplorer;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class PhotoDoubleTapListener extends GestureDetector.SimpleOnGestureListener
{
	final GPhotoHScrollView photoScrollView;
	
	
	PhotoDoubleTapListener(GPhotoHScrollView photoScrollView)
	{
		this.photoScrollView = photoScrollView;
	}
	
	
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		boolean result = false;
		
		// onDoubleTapEvent runs for each event of the second tap; acting only on ACTION_UP starts
		// the viewer once, and currentIndex -1 means no photo is shown.
		if ((e.getAction() == MotionEvent.ACTION_UP) && (photoScrollView.currentIndex != -1))
		{
			// A null convertView makes the adapter build a fresh view; only its photoPath is used.
			PhotoThumbView v = (PhotoThumbView)photoScrollView.adapter.getView(photoScrollView.currentIndex, null, null);
			Intent intent = AppUtils.createViewImageIntent(photoScrollView.getContext(), v.photoPath);
			photoScrollView.getContext().startActivity(intent);
			result = true;
		}
		
		return result;
	}
}
