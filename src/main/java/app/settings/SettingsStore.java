/*
 * Provides a lazily created singleton around the private "setting" preferences file. It holds two
 * boolean options, LoadOLE and OpenLineType, and each reads as true until it is set.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevik.drawingexplorer.GApplication;

public class SettingsStore {

    public SharedPreferences settings;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile SettingsStore instance;

    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    public SettingsStore() {
        // The application context is used, so the singleton holds no Activity.
        settings = GApplication.getInstance().getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public boolean getLoadOle() {
        return settings.getBoolean("LoadOLE", true);
    }

    public boolean getOpenLineType() {
        return settings.getBoolean("OpenLineType", true);
    }

    public void setLoadOle(boolean value) {
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("LoadOLE", value);
        // commit writes synchronously, so the new value is on disk when the setter returns.
        e.commit();
    }

    public void setOpenLineType(boolean value) {
        SharedPreferences.Editor e = settings.edit();
        e.putBoolean("OpenLineType", value);
        e.commit();
    }
}
