/*
 * Puts the plain ic_more image back on the row's more button when the project menu closes, undoing
 * the pressed image MoreButtonClickListener set before opening it.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;

class ProjectMenuDismissListener implements PopupWindow.OnDismissListener{
	final MoreButtonClickListener clickListener;

	ProjectMenuDismissListener(MoreButtonClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public void onDismiss()
	{
		clickListener.itemView.moreButton.setImageResource(R.drawable.ic_more);
	}
}
