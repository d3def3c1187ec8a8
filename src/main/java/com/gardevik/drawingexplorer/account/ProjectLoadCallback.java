/*
 * Handles the loaded order for the VIP screen. If there is no order or no status, it only sets up
 * the title views. Otherwise it preselects the matching plan in the product layout, records the
 * order details on the activity, marks that payment needs verifying and opens the order dialog.
 */
package com.gardevik.drawingexplorer.account;

import com.gardevik.drawingexplorer.account.api.AccountListener;
import com.gardevik.drawingexplorer.account.model.OrderInfo;
import com.gardevik.drawingexplorer.account.model.Subscription;

class ProjectLoadCallback implements AccountListener<OrderInfo> {
    final VipinformationActivity activity;

    ProjectLoadCallback(VipinformationActivity activity) {
        this.activity = activity;
    }

    void onProjectLoaded(OrderInfo response) {
        // A null reply and a reply with no status are treated the same as a failure.
        if (response == null || response.getStatus() == null) {
            activity.initTitleViews();
            return;
        }

        if (activity.productList != null && activity.productList.size() > 0) {
            for (int i = 0; i < activity.productList.size(); i++) {
                // Each list entry must be a Subscription, or the cast throws; the first plan whose
                // id equals the status is preselected.
                if (((Subscription) activity.productList.get(i)).getPlanId().equals(response.getStatus())) {
                    activity.productsLayout.setDefaultProjectIdPositon(response.getStatus());
                    break;
                }
            }
        }
        // The values are copied crosswise: status into orderId, orderId into orderNo and creation
        // time into payTitle.
        activity.payVerifyNeeded = true;
        activity.orderId = response.getStatus();
        activity.orderNo = response.getOrderId();
        activity.payTitle = response.getCreateTime();
        activity.showOrderDialog(response);
    }

    @Override
    public void onSuccess(OrderInfo response) {
        onProjectLoaded(response);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        // The error code and message are not shown; the screen falls back to its title setup.
        activity.initTitleViews();
    }
}
