/*
 * Switches the photo popup from grid to detail mode on a grid tap and shows the tapped photo in
 * the pager; both share one adapter, so the index matches.
 */
package com.gardevik.drawingexplorer;

import android.view.View;
import android.widget.AdapterView;

class PhotoListItemClickListener implements AdapterView.OnItemClickListener
{
	final PhotoPopupWindow photoPopup;
	
	PhotoListItemClickListener(PhotoPopupWindow photoPopup)
	{
		this.photoPopup = photoPopup;
	}
	
	
	public void onItemClick(AdapterView av, View v, int index, long rowid)
	{
		photoPopup.showDetailMode();
		photoPopup.photoView.setDisplayView(index);
	}
}
