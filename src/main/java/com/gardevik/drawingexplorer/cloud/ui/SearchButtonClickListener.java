/*
 * A click listener that calls the search activity's closeSearch method whenever it is clicked.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
	
	final CloudFileSearchActivity activity;

	SearchButtonClickListener(CloudFileSearchActivity cloudFileSearch) {
		activity = cloudFileSearch;
	}

	@Override
	public void onClick(View view) {
		activity.closeSearch();
	}
	
}
