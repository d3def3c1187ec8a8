/*
 * Starts a search when the keyboard's search action is pressed in the keyword field; other editor
 * actions are ignored.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	
	final CloudFileSearchActivity activity;

	SearchEditorActionListener(CloudFileSearchActivity cloudFileSearch) {
		activity = cloudFileSearch;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			activity.startSearch();
		}
		// Returning false leaves the action unconsumed, so the default handling for it still runs.
		return false;
	}
}
