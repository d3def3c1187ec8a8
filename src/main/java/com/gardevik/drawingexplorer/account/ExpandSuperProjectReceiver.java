/*
 * Handles payment-result broadcasts for ExpandSuperProjectActivity by mapping the "data" extra to
 * a toast. A success code also returns RESULT_OK to the caller and closes the activity.
 */
package com.gardevik.drawingexplorer.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class ExpandSuperProjectReceiver extends BroadcastReceiver {

    final ExpandSuperProjectActivity activity;

    ExpandSuperProjectReceiver(ExpandSuperProjectActivity aty) {
        activity = aty;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored, as are a null or unrecognised data value.
        if (intent != null && intent.getAction().equals("local.broadcast.action")) {
            String data = intent.getExtras().getString("data");
            if (data != null) {
                // Codes are compared as strings: "0" is success, "-1" failure and "-2" cancel. For
                // example, data "1" shows nothing and leaves the activity open.
                if (data.equals("0")) {
                    Toast.makeText(context, activity.getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                    // The result has to be set before finish() so that the caller receives
                    // RESULT_OK instead of the default result.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (data.equals("-1")) {
                    Toast.makeText(context, activity.getString(R.string.pay_failure), Toast.LENGTH_SHORT).show();
                } else if (data.equals("-2")) {
                    Toast.makeText(context, activity.getString(R.string.pay_cancel), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
