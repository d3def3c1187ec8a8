/*
 * Receives the result of the launch started by WholeWordClickListener. When the returned integer
 * equals 33374 it reports a stats event, flips whole-word matching and reruns the search with the
 * current trimmed keyword; any other value or a failure changes nothing.
 */
package com.gardevik.drawingexplorer;

class WholeWordResultCallback implements com.gardevik.drawingexplorer.cloud.sync.SyncCallback {
    final WholeWordClickListener parent;

    WholeWordResultCallback(WholeWordClickListener parent) {
        this.parent = parent;
    }

    public void onWholeWordChanged(Integer isUseWholeWord) {
        if (isUseWholeWord.intValue() == 33374) {
            StatsReporter.getInstance().report(10182);
            // The search is rerun right after the flag changes so the results follow the new
            // matching mode at once.
            parent.finder.setWholeWord(!parent.finder.wholeWord);
            String key = parent.finder.keywordInput.getText().toString().trim();
            parent.finder.search(key);
        }
    }

    @Override
    public void onSuccess(Object data) {
        // The result data is cast to Integer, so onSuccess expects an Integer here.
        Integer isUseWholeWord = (Integer) data;
        onWholeWordChanged(isUseWholeWord);
    }

    @Override
    public void onFailure(String errorCode, String message) {
    }
}
