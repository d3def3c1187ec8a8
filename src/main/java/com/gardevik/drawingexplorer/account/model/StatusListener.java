package com.gardevik.drawingexplorer.account.model;

/**
 * Interface of StatusListener
 *        1: vip valid
 *        0: vip invalid
 *        2: malformed response
 *        4: timeout
 *        other codes: server error
 */
public interface StatusListener {
    /**
     * The message is a localized string ready for display.
     */
    void onResult(int code, String message);
}
