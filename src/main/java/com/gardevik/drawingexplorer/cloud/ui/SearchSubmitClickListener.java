/*
 * A click listener that starts a search in the search activity, just as the keyboard search action
 * does.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {
	
	final CloudFileSearchActivity activity;

	SearchSubmitClickListener(CloudFileSearchActivity cloudFileSearch) {
		activity = cloudFileSearch;
	}

	@Override
	public void onClick(View view) {
		activity.startSearch();
	}
	
}
