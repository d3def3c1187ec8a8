/*
 * Reruns the text search on every edit of the finder's keyword box, hiding the result area while
 * the trimmed keyword is empty and showing it otherwise.
 */
package com.gardevik.drawingexplorer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class KeywordTextWatcher implements TextWatcher {
    final TextFinderView finder;

    KeywordTextWatcher(TextFinderView finder) {
        this.finder = finder;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the input field rather than the Editable and trims it, so a keyword of only spaces
        // counts as empty; search then clears all matches.
        String keyword = finder.keywordInput.getText().toString().trim();
        if (keyword.length() == 0) {
            finder.resultLayout.setVisibility(View.INVISIBLE);
        } else {
            finder.resultLayout.setVisibility(View.VISIBLE);
        }
        finder.search(keyword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
