/*
 * Handles a tap on the cloud button and then opens the cloud functions popup centred over the main
 * view. If the listener was built with hasClicked false, the tap first records in shared
 * preferences that the button was clicked and hides the button's red dot.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

import com.gardevik.drawingexplorer.cloud.ui.CloudFuncsPopup;

class CloudButtonClickListener implements View.OnClickListener {
    final MainActivity activity;
    final boolean hasClicked;

    CloudButtonClickListener(MainActivity activity, boolean hasClicked) {
        this.activity = activity;
        this.hasClicked = hasClicked;
    }

    @Override
    public void onClick(View v) {
        // hasClicked is the value given at construction; it is not updated here after the
        // preference is written.
        if (!hasClicked) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("share", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("CloudBtn_hasClicked", true);
            // commit writes synchronously, so the flag is stored before the popup opens.
            editor.commit();
            activity.cloudButton.hideRedPoint();
        }
        CloudFuncsPopup cloudFuncsPopup = new CloudFuncsPopup(
                activity, activity.mainView);
        cloudFuncsPopup.showAtLocation(activity.mainView,
                Gravity.CENTER, 0, 0);
    }
}
