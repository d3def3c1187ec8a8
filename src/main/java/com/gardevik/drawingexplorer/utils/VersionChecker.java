/*
 * Starts an asynchronous version check: it builds an ApiRequest for the given URL, adds the user
 * id and token only when logged in, always adds a fixed device type, and passes the response with
 * the "version_valid" preferences to VersionCheckCallback.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.network.ApiRequest;

public class VersionChecker {
    public static void checkVersion(String url) {
        GApplication application = GApplication.getInstance();
        SharedPreferences preferences = application.getSharedPreferences("version_valid", Context.MODE_PRIVATE);
        ApiRequest request = new ApiRequest("" + url);
        if (GApplication.getInstance().isLoggedIn) {
            request.addParam("userId", GApplication.getInstance().userId);
            request.addParam("cadToken", GApplication.getInstance().cadToken);
        }
        request.addParam("deviceType", "10");
        request.executeAsync(new VersionCheckCallback(preferences));
    }
    /**
     * True when Integer.parseInt accepts the text, e.g. "42" or "-3"; "4.2", null and values
     * beyond int range give false.
     */
    static boolean isInteger(String value) {
        boolean result = false;
        try {
            Integer.parseInt(value);
            result = true;
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
