/*
 * Stand-in for the carrier one-key login SDK (com.cmic.gen.sdk), which no registry serves. There is
 * no carrier service here: the authorization page never opens and every sign-in ends cancelled.
 */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

public interface GenLoginClickListener {
    void onLoginClickStart(Context context, JSONObject jsonObject);

    void onLoginClickComplete(Context context, JSONObject jsonObject);
}
