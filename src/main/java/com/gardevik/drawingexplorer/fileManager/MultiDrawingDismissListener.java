/*
 * Runs when the double-view selection dialog closes and acts only if it was confirmed with exactly
 * two drawings.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

class MultiDrawingDismissListener implements
		DialogInterface.OnDismissListener {
	final MultiDrawingClickListener outer;
	final DoubleViewSelectDialog dialog;

	MultiDrawingDismissListener(MultiDrawingClickListener outer,
			DoubleViewSelectDialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	public void onDismiss(DialogInterface dialog) {
		if (this.dialog.isConfirmed()) {
			List drawings = this.dialog.getSelectedDrawings();
			if (drawings.size() == 2) {
				Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
				intent.putExtra("Type", 4);
				// Picks are mapped back to their positions in the owner's list; indexOf gives -1
				// for a drawing not in it.
				intent.putExtra("DoubleIndex1", outer.owner.drawings
						.indexOf(drawings.get(0)));
				intent.putExtra("DoubleIndex2", outer.owner.drawings
						.indexOf(drawings.get(1)));
				outer.owner.context.sendBroadcast(intent);
				// The list closes only after a pair was sent.
				outer.owner.dismiss();
			}
		}
	}
}
