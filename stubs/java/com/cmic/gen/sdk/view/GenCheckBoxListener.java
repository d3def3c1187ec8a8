/*
 * Stand-in for the carrier one-key login SDK (com.cmic.gen.sdk), which no registry serves. There is
 * no carrier service here: the authorization page never opens and every sign-in ends cancelled.
 */
package com.cmic.gen.sdk.view;

import android.content.Context;

import org.json.JSONObject;

/** Called when the login button is pressed while the privacy box is unchecked. */
public interface GenCheckBoxListener {
    void onLoginClick(Context context, JSONObject jsonObject);
}
