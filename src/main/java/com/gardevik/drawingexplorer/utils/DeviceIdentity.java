/*
 * Returns a per-install identifier kept in default shared preferences under "identity", creating
 * and storing one on first use so later calls return the same string.
 */
package com.gardevik.drawingexplorer.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.gardevik.drawingexplorer.GApplication;

import java.util.UUID;

public class DeviceIdentity {
    public static String getDeviceIdentity() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GApplication.getInstance());
        String identity = preferences.getString("identity", null);
        if (identity == null) {
            String newIdentity = "";
            if (TextUtils.isEmpty("")) {
                newIdentity = UUID.randomUUID().toString();
            }
            // commit writes synchronously, so the value is stored before it is returned.
            preferences.edit().putString("identity", newIdentity).commit();
            identity = newIdentity;
        }
        return identity;
    }
}
