/*
 * Stand-in for the carrier one-key login SDK (com.cmic.gen.sdk), which no registry serves. There is
 * no carrier service here: the authorization page never opens and every sign-in ends cancelled.
 */
package com.cmic.gen.sdk.view;

public interface GenBackPressedListener {
    void onBackPressed();
}
