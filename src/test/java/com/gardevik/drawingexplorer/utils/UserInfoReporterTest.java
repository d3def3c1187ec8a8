/*
 * Sends the app's reports to the backend started by BackendServer and reads what arrived from
 * MediaEndpoints' static lists. setUp empties those lists because they outlive each test. A report
 * is set off by constructing UserInfoReporter, by building PDFFileViewActivity or by adding a
 * function usage, and waitFor lets the main looper run until the expected record appears.
 * setOnline swaps the connectivity manager's active network in and out.
 */
package com.gardevik.drawingexplorer.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.gardevik.drawingexplorer.activity.PDFFileViewActivity;
import com.gardevik.drawingexplorer.functionUsage.FunctionUsageEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.UserInfoDao;
import server.BackendServer;
import server.MediaEndpoints;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the user info, device stats and function usage the app collects reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoReporterTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        MediaEndpoints.userInfos.clear();
        MediaEndpoints.deviceStats.clear();
        MediaEndpoints.deviceStatBatches.clear();
        MediaEndpoints.usages.clear();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s. The extra 200 ms lets any further record
        // arrive before the exact counts are asserted.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppStart.runFor(100);
        AppStart.runFor(200);
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going online reuses whatever network is currently active, so once it has been set to
        // null the old value must be kept elsewhere.
        shadowOf(cm).setActiveNetworkInfo(online ? cm.getActiveNetworkInfo() : null);
    }

    /** The viewer's first start reports the user info; the stand-in keeps the record it got. */
    @Test
    public void userInfoReachesStandIn() throws Exception {
        new UserInfoReporter(UserInfoReporter.mainChannel);
        waitFor(() -> !MediaEndpoints.userInfos.isEmpty());
        assertEquals(1, MediaEndpoints.userInfos.size());
        UserinfoVO got = MediaEndpoints.userInfos.get(0);
        assertEquals(DeviceIdentity.getDeviceIdentity(), got.getDeviceid());
        assertEquals(android.os.Build.MODEL, got.getPhoneModel());
    }

    /** Offline, the record is kept in the user info database and sent in the batch of the next report. */
    @Test
    public void offlineRecordIsKeptAndSentWithTheNextReport() throws Exception {
        // The network is saved before going offline, because setOnline(true) would read null
        // afterwards.
        android.net.NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setOnline(false);
        new UserInfoReporter(UserInfoReporter.mainChannel);
        // Offline, the record is stored in the local database instead of being sent.
        waitFor(() -> new UserInfoDao(app).queryAll().size() == 1);
        assertEquals(1, new UserInfoDao(app).queryAll().size());
        assertTrue(app.getDatabasePath("cad_user.db").exists());
        assertTrue(MediaEndpoints.userInfos.isEmpty());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        // Back online, the next report sends the kept record as well as its own, so 2 arrive and
        // the database is left empty.
        new UserInfoReporter(UserInfoReporter.mainChannel);
        waitFor(() -> MediaEndpoints.userInfos.size() == 2);
        assertEquals(2, MediaEndpoints.userInfos.size());
        assertEquals(0, new UserInfoDao(app).queryAll().size());
    }

    /** Opening a PDF starts the device stats report, which the stand-in keeps with its fields. */
    @Test
    public void deviceStatsReachStandIn() throws Exception {
        AppStart.phoneStorage();
        Robolectric.buildActivity(PDFFileViewActivity.class).setup();
        waitFor(() -> !MediaEndpoints.deviceStats.isEmpty());
        assertEquals(1, MediaEndpoints.deviceStats.size());
        // The record carries "10" in its "dt" field and the device identity in "di".
        assertEquals("10", MediaEndpoints.deviceStats.get(0).get("dt"));
        assertEquals(DeviceIdentity.getDeviceIdentity(), MediaEndpoints.deviceStats.get(0).get("di"));
    }

    /** A function's usage is posted with its ids and the device. */
    @Test
    public void functionUsageReachesStandIn() throws Exception {
        // The phone state permission is granted before the usage is added.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        FunctionUsageEnum.INSTANCE.addUsage(10, 2);
        waitFor(() -> !MediaEndpoints.usages.isEmpty());
        assertEquals(1, MediaEndpoints.usages.size());
        // addUsage(10, 2) posts a body that begins "10-2-", followed by the device part; the
        // assertion message shows the whole body.
        assertTrue(MediaEndpoints.usages.get(0), MediaEndpoints.usages.get(0).startsWith("10-2-"));
    }
}
