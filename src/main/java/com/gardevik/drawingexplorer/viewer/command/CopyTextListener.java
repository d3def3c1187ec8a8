/*
 * Copies a text fixed at construction to the clipboard, taking the context from the measure-area
 * command's view, then shows a short toast and reports an event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

class CopyTextListener implements View.OnClickListener {
	final MeasureAreaCommand panel;
	/**
	 * Final and captured when the listener is built, so later changes in the command do not alter
	 * what is copied.
	 */
	final String text;

	CopyTextListener(MeasureAreaCommand measureAreaCommand, String text) {
		panel = measureAreaCommand;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		ClipboardManager clip = (ClipboardManager) panel.view.getContext().getSystemService(
		        Context.CLIPBOARD_SERVICE);
		clip.setText(text);
		Toast.makeText(panel.view.getContext(), R.string.dataIscopyedToClipboard, Toast.LENGTH_SHORT).show();
		StatsReporter.getInstance().report(10096);
	}
}
