/*
 * Routes taps on the finder's buttons by view id: previous and next move through the matches,
 * close shuts the finder, and the list button reports a stats event and toggles the result list.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TextFinderClickListener implements View.OnClickListener {
    final TextFinderView finder;

    TextFinderClickListener(TextFinderView finder) {
        this.finder = finder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrevious:
                finder.gotoPrevious();
                break;
            case R.id.btnNext:
                finder.gotoNext();
                break;
            case R.id.btnClose:
                finder.close();
                break;
            case R.id.btnShowOrHideList:
                StatsReporter.getInstance().report(10181);
                // listVisible is the state before the toggle; when the list was hidden and is now
                // being shown, the soft keyboard is hidden as well.
                boolean listVisible = finder.resultList.getVisibility() == View.VISIBLE;
                finder.setListVisible(!listVisible);
                if (listVisible == false) {
                    InputMethodManager imm = (InputMethodManager) finder.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            finder.keywordInput.getWindowToken(), 0);
                }
                break;
        }
    }
}
