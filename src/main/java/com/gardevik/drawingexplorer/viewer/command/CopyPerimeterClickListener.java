/*
 * Puts a formatted perimeter string on the system clipboard when its button is tapped, then
 * confirms with a short toast and reports a usage event.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;

class CopyPerimeterClickListener implements View.OnClickListener{
	/**
	 * The exact text shown in the perimeter field, units included, fixed when showResult builds
	 * this listener.
	 */
	final String text;
	final MeasureAreaCommand owner;
	CopyPerimeterClickListener(MeasureAreaCommand owner,String text){
		this.owner=owner;
		this.text=text;
	}
	
	@Override
	public void onClick(View v) {
		ClipboardManager cm = (ClipboardManager)owner.view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);    
		// Uses the older android.text ClipboardManager, which copies plain text only.
		cm.setText(text);
		Toast.makeText(owner.view.getContext(), R.string.dataIscopyedToClipboard, Toast.LENGTH_SHORT).show();
		StatsReporter.getInstance().report(10097);
	}
}
