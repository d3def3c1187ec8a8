/*
 * Click handler that copies a fixed string through the activity's copyToClipboard and then
 * confirms with a long copySuccess toast.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class CopyClickListener implements View.OnClickListener {
    final EditContentActivity activity;

    CopyClickListener(EditContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String url = "CAD快速看图服务";
        activity.copyToClipboard(url);
        Toast.makeText(activity.getApplicationContext(), R.string.copySuccess, Toast.LENGTH_LONG)
                .show();
    }
}
