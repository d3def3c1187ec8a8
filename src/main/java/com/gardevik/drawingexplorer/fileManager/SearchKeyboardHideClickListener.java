/*
 * On click, hides the soft keyboard for the keyword field and then starts the search, so results
 * are not covered by the keyboard.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyboardHideClickListener implements View.OnClickListener {
    final FileSearchActivity searchActivity;
    SearchKeyboardHideClickListener(FileSearchActivity activity){
        this.searchActivity = activity;
    }
    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchActivity.keywordInput.getWindowToken(), 0); //强制隐藏键盘
        searchActivity.startSearch();
    }
}
