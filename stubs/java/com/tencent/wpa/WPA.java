/*
 * Stand-in for the QQ open SDK's chat component (com.tencent.wpa), which no registry serves: it is
 * built by the code and holds what it is given.
 */
package com.tencent.wpa;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {
    private final Context context;
    private final QQToken token;

    public WPA(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }
}
