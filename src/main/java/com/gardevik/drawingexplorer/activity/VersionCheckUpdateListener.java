/*
 * Positive-button handler for the update prompt. It opens the app's store page through a market
 * details URI built from the package name, and falls back to a web download page in a browser when
 * no installed activity can handle that URI.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

class VersionCheckUpdateListener implements DialogInterface.OnClickListener {

	final VersionCheckTask task;

	VersionCheckUpdateListener(VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
        Uri uri = Uri.parse("market://details?id=" + task.activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final PackageManager packageManager = task.activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // An empty list means no installed app resolves the market URI, and starting that intent
        // would throw ActivityNotFoundException.
        if (list.size() > 0) {
            task.activity.startActivity(intent);
        } else {
            uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.drawingexplorer");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            task.activity.startActivity(intent);
        }
	}
}
