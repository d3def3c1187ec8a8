/*
 * Stand-in for the carrier one-key login SDK (com.cmic.gen.sdk), which no registry serves. There is
 * no carrier service here: the authorization page never opens and every sign-in ends cancelled.
 */
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

/** Answers getPhoneInfo and loginAuth; type is the request code they were called with. */
public interface GenTokenListener {
    void onGetTokenComplete(int type, JSONObject result);
}
