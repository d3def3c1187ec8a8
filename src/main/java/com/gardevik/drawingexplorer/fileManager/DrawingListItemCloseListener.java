/*
 * Handles a row's close button: it broadcasts the close request with the row's index, then either
 * dismisses the list for a ready, idle cloud drawing or removes the drawing from it.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;

/**
 * 关闭列表中的图纸
 */
class DrawingListItemCloseListener implements
		View.OnClickListener {
	final DrawingListItemView itemView;
	final DrawingListDialog owner;

	DrawingListItemCloseListener(DrawingListItemView itemView,
			DrawingListDialog owner) {
		this.itemView = itemView;
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
		intent.putExtra("Type", 3);
		// Read before the removal below, so it is the position in the unchanged list.
		intent.putExtra("Index", itemView.owner.drawings
				.indexOf(itemView.item));
		itemView.owner.context.sendBroadcast(intent);

		DrawingView drawing = (DrawingView) itemView.item;
		DrawingScene scene = (DrawingScene) drawing.getScene();
		if (scene.isCloudMode() && !drawing.isBusy() && scene.isCloudReady()) {
			itemView.owner.dismiss();
			return;
		}
		itemView.owner.drawings.remove(itemView.item);
		// The double-view button is shown only while at least two drawings remain.
		if (itemView.owner.drawings.size() > 1) {
			itemView.owner.doubleModeButton.setVisibility(View.VISIBLE);
		} else {
			itemView.owner.doubleModeButton.setVisibility(View.INVISIBLE);
		}
		itemView.owner.adapter.notifyDataSetChanged();
	}
}
