/*
 * Routes the result of the payment request back to PayBaseActivity: success calls onPayCompleted
 * with the order number, and failure calls onPayStarted and shows the error message in a dialog.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.api.AccountListener;
import com.gardevik.drawingexplorer.account.ui.AlertMessageDialog;

class PayStatusCallback implements AccountListener<Object> {
    final PayBaseActivity owner;
    final String orderNo;

    PayStatusCallback(PayBaseActivity owner, String orderNo) {
        this.owner = owner;
        this.orderNo = orderNo;
    }

    @Override
    public void onSuccess(Object response) {
        // The cast needs the response to be a String or null; any other type throws
        // ClassCastException.
        onOrderCompleted((String) response);
    }

    void onOrderCompleted(String response) {
        // Only the stored order number is passed on; the response text is ignored.
        owner.onPayCompleted(orderNo);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        owner.onPayStarted();
        // Showing a dialog on an activity that is already finishing is skipped.
        if (!owner.isFinishing()) {
            AlertMessageDialog dialog = AlertMessageDialog.newInstance(owner, null, errorMessage);
            dialog.show();
        }
    }
}
