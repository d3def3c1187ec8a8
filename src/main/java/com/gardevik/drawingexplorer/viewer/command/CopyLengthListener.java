/*
 * Copies the length text now shown in the polyline toolbar, as written by updateLength, to the
 * clipboard, then shows a short toast and reports a usage event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

class CopyLengthListener implements View.OnClickListener {
	final PolylineLengthCommand	parent;

	CopyLengthListener(PolylineLengthCommand parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		ClipboardManager clip = (ClipboardManager) parent.view.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// With no measured length the field is empty, so an empty string is copied.
		clip.setText(parent.lengthField.getText().toString());
		Toast.makeText(parent.view.getContext(), R.string.dataIscopyedToClipboard,
				Toast.LENGTH_SHORT).show();

		StatsReporter.getInstance().report(10083);
	}
}
