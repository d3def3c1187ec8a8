package com.gardevik.drawingexplorer.activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ad.splash.AdConfigStore;
import server.BackendServer;
import server.MediaEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the splash ad step; with no ad the splash goes on to the registration check. */
@RunWith(RobolectricTestRunner.class)
public class GSplashActivity1Test {

    /**
     * The splash's own start stops at the refused registration check, so the test begins behind
     * it, at the ad step: the server configures an ad platform, its SDK answers "no ad", and the
     * splash goes on to the registration check, which refuses to open the app.
     */
    @Test
    public void noAdGoesOnToRegistrationCheck() throws Exception {
        BackendServer.start();
        AppStart.phoneStorage();
        MediaEndpoints.configRequests.clear();
        MediaEndpoints.appConfig = new JSONObject().put("ads", new JSONObject().put("platformNumber", "1")
                .put("appId", "a1").put("appKey", "k1").put("spaceId", "s1")
                .put("adShowInterval", 0).put("externalAdShowInterval", 30));
        GSplashActivity splash = Robolectric.buildActivity(GSplashActivity.class).setup().get();

        splash.loadSplashAd();
        for (int i = 0; i < 50 && splash.splashAd == null; i++) AppStart.runFor(100);
        AppStart.runFor(1500);

        assertEquals("main", MediaEndpoints.configRequests.get(0).get("from"));
        assertEquals(30L, AdConfigStore.getInstance().getLong("ad_external_adshowinterval", 0L));
        assertNotNull(splash.splashAd);
        assertTrue(splash.splashAd.jumped);
        assertFalse(splash.getSharedPreferences("drawing_info", 0).getBoolean("first_open", true));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    /**
     * The configuration the splash fetches carries the lowest version still allowed; above this
     * one, the home screen asks to update and its confirm opens the app market.
     */
    @Test
    public void serverMinimumVersionPromptsUpdateOnHome() throws Exception {
        BackendServer.start();
        AppStart.phoneStorage();
        MediaEndpoints.appConfig = new JSONObject().put("version", new JSONObject().put("minVersion", "7"));
        app.common.AppConfigLoader.fetchAppConfig("main", null);
        android.content.SharedPreferences versions = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("version_valid", 0);
        for (int i = 0; i < 50 && versions.getInt("minVerison", 0) == 0; i++) AppStart.runFor(100);
        assertEquals(7, versions.getInt("minVerison", 0));

        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(com.gardevik.drawingexplorer.R.string.versionPrompt),
                ((android.widget.TextView) shadowOf(prompt).getView()).getText().toString());
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.runFor(100);
        android.content.Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().contains("pkgname=com.gardevik.drawingexplorer"));
    }
}
