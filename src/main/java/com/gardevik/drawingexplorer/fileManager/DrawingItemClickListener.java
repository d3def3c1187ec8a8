/*
 * Toggles a drawing in the selection and caps the selection at two entries.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;

import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class DrawingItemClickListener implements AdapterView.OnItemClickListener{
	final DoubleViewSelectDialog dialog;
	DrawingItemClickListener(DoubleViewSelectDialog dl){
		dialog=dl;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		DrawingView dv=(DrawingView)dialog.adapter.getItem(pos);
		// A second tap on a selected drawing removes it. Notifying the adapter redraws the check
		// marks.
		if(dialog.selectedDrawings.contains(dv)){
			dialog.selectedDrawings.remove(dv);
			dialog.adapter.notifyDataSetChanged();
		}else{
			// With two already selected, a third pick only shows a message and the selection is
			// unchanged.
			if(dialog.selectedDrawings.size()==2){
				MessageDialog.showMessage(dialog.context, R.string.selectedTwoDrawingAlready);
			}else{
				dialog.selectedDrawings.add(dv);
				dialog.adapter.notifyDataSetChanged();
			}
		}
	}
}
