/*
 * Stand-in for the older WeChat SDK package (com.tencent.mm.sdk), which no registry serves. Its
 * classes are the open SDK stand-in's under their older names: WeChat is not installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new NotInstalledApi();
    }

    static class NotInstalledApi extends com.tencent.mm.opensdk.openapi.WXAPIFactory.NotInstalledApi
            implements IWXAPI {
    }
}
