/*
 * When a row of the search result list is tapped, hides the soft keyboard and selects that match
 * in the finder. List positions are 0-based while currentIndex is 1-based, so tapping the first
 * row, position 0, selects match 1.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final TextFinderView finder;

    ResultItemClickListener(TextFinderView finder) {
        this.finder = finder;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        InputMethodManager imm = (InputMethodManager) finder.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(finder.keywordInput.getWindowToken(), 0);
        finder.setCurrentIndex(position + 1);
    }
}
