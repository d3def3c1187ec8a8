/*
 * Click handler that closes the search activity instead of starting a search.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final FileSearchActivity searchActivity;
    SearchButtonClickListener(FileSearchActivity activity){
        searchActivity = activity;
    }
    @Override
    public void onClick(View view) {
        searchActivity.closeActivity();
    }
}
