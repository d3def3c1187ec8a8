/*
 * Handles a tap in the drawing list. When the tapped drawing is not the one already shown, it
 * broadcasts a MultiDrawing intent carrying Type 2 and the list position, then closes the dialog;
 * tapping the current drawing does nothing.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gardevik.drawingexplorer.DrawingView;

class DrawingListItemClickListener implements AdapterView.OnItemClickListener {

	final DrawingListDialog dialog;

	DrawingListItemClickListener(DrawingListDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		DrawingView drawing = (DrawingView) dialog.adapter.getItem(position);
		if (drawing != dialog.currentDrawing) {
			Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
			intent.putExtra("Type", 2);
			intent.putExtra("Index", position);
			dialog.context.sendBroadcast(intent);

			dialog.dismiss();
		}
	}
}
