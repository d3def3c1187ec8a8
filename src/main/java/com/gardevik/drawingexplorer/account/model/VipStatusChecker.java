/*
 * Starts an asynchronous VIP-status request as soon as it is constructed, but only when the
 * application reports a logged-in user; otherwise nothing is sent and no listener is ever called.
 * The result comes back through VipStatusCallback, which reads the listener field when the reply
 * arrives. For that reason setListener has to be called straight after construction, before the
 * reply lands.
 */
package com.gardevik.drawingexplorer.account.model;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.network.ApiRequest;

public class VipStatusChecker {

    GApplication application;
    /**
     * Null until setListener is called; any result that arrives while it is null is dropped.
     */
    StatusListener listener;

    public VipStatusChecker() {
        this.application = GApplication.getInstance();

        if (this.application.isLoggedIn) {
            ApiRequest request = new ApiRequest(ApiUrls.alipayAuthUrl);
            request.addParam("serviceId", "1");
            request.addParam("userId", this.application.userId);
            request.executeAsync(new VipStatusCallback(this));
        }
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

}
