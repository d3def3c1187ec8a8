/*
 * Starts the double view from the drawing list: with exactly two drawings it broadcasts them right
 * away as indices 0 and 1 and closes the list; with more it lets the user pick two; with fewer it
 * does nothing.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;
import android.view.View;

class MultiDrawingClickListener implements View.OnClickListener {
	final DrawingListDialog owner;

	MultiDrawingClickListener(DrawingListDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		int drawingNum = owner.drawings.size();
		if (drawingNum == 2) {
			Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
			intent.putExtra("Type", 4);
			intent.putExtra("DoubleIndex1", 0);
			intent.putExtra("DoubleIndex2", 1);
			owner.context.sendBroadcast(intent);
			owner.dismiss();
		} else if (drawingNum > 2) {
			DoubleViewSelectDialog dialog = new DoubleViewSelectDialog(
					owner.context, owner.drawings);
			dialog.setOnDismissListener(new MultiDrawingDismissListener(this,
					dialog));
			dialog.show();
		}
	}
}
