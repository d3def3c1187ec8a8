/*
 * Sends web downloads to an outside viewer. When the embedded web view reports a download, an http
 * or https URL is wrapped in an ACTION_VIEW intent and started from the hosting activity.
 */
package com.gardevik.drawingexplorer.account;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
    final WebBrowserActivity activity;

    DownloadStartListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A null URL or any other scheme is ignored, so nothing is launched for it.
        if (null != url && (url.startsWith("http://") || url.startsWith("https://"))) {
            // If user clicks a link being a special file for download, open it with a browser.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }
}
