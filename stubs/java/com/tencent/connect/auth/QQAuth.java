/*
 * Stand-in for the QQ open SDK (com.tencent.connect), which no registry serves: QQ sign-in is not
 * here, so the token it hands out carries no session.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    private final QQToken token;

    private QQAuth(String appId) {
        this.token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
