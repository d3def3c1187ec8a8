/*
 * Click handler that switches the cloud view to its member panel. If the file panel is visible and
 * reports a download in progress, it shows a short toast and changes nothing. Otherwise it hides
 * the project panel, the file panel and the member button, then passes the file panel's current
 * project to the member panel.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class CloudViewSwitchListener implements View.OnClickListener {

    final CloudView cloudView;

    CloudViewSwitchListener(CloudView cloudView) {
        this.cloudView = cloudView;
    }

    @Override
    public void onClick(View v) {
        if (this.cloudView.fileView.getVisibility() == View.VISIBLE) {
            if (this.cloudView.fileView.isDownloading()) {
                Toast.makeText(this.cloudView.getContext(), R.string.filedownloading, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        this.cloudView.memberView.setVisibility(View.VISIBLE);
        this.cloudView.projectView.setVisibility(View.INVISIBLE);
        this.cloudView.fileView.setVisibility(View.INVISIBLE);
        this.cloudView.memberButton.setVisibility(View.INVISIBLE);
        this.cloudView.memberView.setProject(this.cloudView.fileView.getCurrentProject());
    }
}
