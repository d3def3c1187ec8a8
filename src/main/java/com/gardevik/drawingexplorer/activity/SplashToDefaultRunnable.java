/*
 * Runnable that leaves the splash screen by starting DefaultActivity and then finishing
 * GSplashActivity, so back does not return to it.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;

class SplashToDefaultRunnable implements Runnable {
    final GSplashActivity activity;

    SplashToDefaultRunnable(GSplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, DefaultActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
