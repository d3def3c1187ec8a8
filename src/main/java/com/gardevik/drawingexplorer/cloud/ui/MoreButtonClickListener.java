package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;

/**
 * Shows the pressed icon and opens the project menu. ProjectMenuDismissListener restores the icon when
 * the menu closes.
 */
class MoreButtonClickListener implements View.OnClickListener
{
	final CloudProjectItemView itemView;

	MoreButtonClickListener(CloudProjectItemView itemView)
	{
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v)
	{
		itemView.moreButton.setImageResource(R.drawable.ic_more_press);
		ProjectMenuPopup menu = new ProjectMenuPopup(itemView.getContext(), (ListView)itemView.parentList, itemView.project);
		menu.setOnDismissListener(new ProjectMenuDismissListener(this));
		menu.showAtCenter();
	}
}
