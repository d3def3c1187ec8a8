/*
 * Posted to the popup's handler, this builds on the UI thread a prompt saying the project needs an
 * update before export. The positive button hands over to RetryClickListener and the negative
 * button only closes the prompt.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.AlertDialog;

import com.gardevik.drawingexplorer.R;

class ExportPromptDialog implements Runnable
{
	final ExportTask owner;

	ExportPromptDialog(ExportTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(owner.owner.context);
		dialog.setTitle(R.string.Prompt);
		dialog.setMessage(R.string.needUpdateBeforeExport);
		dialog.setPositiveButton(R.string.continueToExport, new RetryClickListener(this));
		dialog.setNegativeButton(R.string.Okey, null);
		dialog.show();
	}
}
