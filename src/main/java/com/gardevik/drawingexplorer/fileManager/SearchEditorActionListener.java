/*
 * Starts a search when the keyboard's search action is pressed; other editor actions are ignored.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// 点击键盘“搜索”按钮启动搜索
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FileSearchActivity searchActivity;
    SearchEditorActionListener(FileSearchActivity activity){
        this.searchActivity = activity;
    }
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            searchActivity.startSearch();
        }
        // Returning false leaves the event unconsumed, so default handling still runs.
        return false;
    }
}
