/*
 * Broadcast receiver for login and project actions. A login reloads the cloud view, and each
 * project action opens its own page for a result.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.AddSuperProjectActivity;
import com.gardevik.drawingexplorer.account.ExpandSuperProjectActivity;
import com.gardevik.drawingexplorer.account.RenewSuperProjectActivity;
import com.gardevik.drawingexplorer.account.UpgradeSuperProjectActivity;

class SuperProjectReceiver extends BroadcastReceiver {
    final DefaultActivity activity;

    SuperProjectReceiver(DefaultActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each action is tested in a separate if, but the strings all differ, so one broadcast
        // triggers at most one branch. Unmatched actions do nothing.
        if (action.equals("com.gardevik.drawingviewer.userLogin")) {
            activity.cloudView.reloadViews();
        }
        if (action.equals("com.gardevik.drawingviewer.superProjectNew")) {
            Intent pageIntent = new Intent(activity, AddSuperProjectActivity.class);
            // The request codes 10001 to 10004 let the activity tell which page a result came
            // from. Note that renew uses 10003 and expand uses 10004.
            activity.startActivityForResult(pageIntent, 10001);
        }
        if (action.equals("com.gardevik.drawingviewer.superProjectUpgrade")) {
            Intent pageIntent = new Intent(activity, UpgradeSuperProjectActivity.class);
            // The upgrade, expand and renew pages each get the projectId extra copied from the
            // broadcast. A missing extra is passed on as null.
            pageIntent.putExtra("projectId", intent.getStringExtra("projectId"));
            activity.startActivityForResult(pageIntent, 10002);
        }
        if (action.equals("com.gardevik.drawingviewer.superProjectExpand")) {
            Intent pageIntent = new Intent(activity, ExpandSuperProjectActivity.class);
            pageIntent.putExtra("projectId", intent.getStringExtra("projectId"));
            activity.startActivityForResult(pageIntent, 10004);
        }
        if (action.equals("com.gardevik.drawingviewer.superProjectRenew")) {
            Intent pageIntent = new Intent(activity, RenewSuperProjectActivity.class);
            pageIntent.putExtra("projectId", intent.getStringExtra("projectId"));
            activity.startActivityForResult(pageIntent, 10003);
        }
    }
}
