/*
 * Called when the CouponReceiveDialog collect button is tapped.
 */
package com.gardevik.drawingexplorer.account.ui;

public interface CouponCollectListener {
    void onCollect();
}
