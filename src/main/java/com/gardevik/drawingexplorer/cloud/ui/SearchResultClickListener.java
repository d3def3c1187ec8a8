/*
 * Handles taps on search results. It hides the keyboard, then opens the tapped item unless a
 * download is already running.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	
	final CloudFileSearchActivity activity;

	SearchResultClickListener(CloudFileSearchActivity cloudFileSearch) {
		activity = cloudFileSearch;
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int itemIndex, long id) {
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(activity.keywordEdit.getWindowToken(), 0);

		// Only one download runs at a time: while the adapter reports downloading, a tap only
		// shows a toast and the item is not opened.
		if (activity.fileAdapter.isDownloading())
		{
			Toast.makeText(activity, R.string.filedownloading, Toast.LENGTH_SHORT).show();
		}
		else
		{
			// The tapped index is passed unchanged, so it must match the activity's result list
			// order.
			activity.openItem(itemIndex);
		}
	}
}
