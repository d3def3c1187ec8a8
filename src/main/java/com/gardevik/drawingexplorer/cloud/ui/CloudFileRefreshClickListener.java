/*
 * Wires a button of the cloud file view to that view's showRecycleBin call, passing nothing else.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloudFileRefreshClickListener implements View.OnClickListener {
    final CloudFileView fileView;

    CloudFileRefreshClickListener(CloudFileView view) {
        fileView = view;
    }

    @Override
    public void onClick(View view) {
        fileView.showRecycleBin();
    }
}
