/*
 * Stand-in for the QQ open SDK (com.tencent.connect), which no registry serves: the token of a QQ
 * sign-in; with no sign-in it holds only the app id.
 */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
