/*
 * The close button dismisses the selector, except during a download, when it shows a toast and
 * keeps the dialog open.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class DialogCloseListener implements View.OnClickListener{
	final CloudFileSelectorDialog dialog;
	DialogCloseListener(CloudFileSelectorDialog dl){
		dialog=dl;
	}
	@Override
	public void onClick(View v) {
		if(dialog.downloading){
			Toast.makeText(dialog.context, R.string.filedownloading, Toast.LENGTH_SHORT).show();
		}else{
			dialog.dismiss();
		}
	}
}
