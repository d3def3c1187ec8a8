package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardevik.drawingexplorer.GDrawingPathConfig;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComputerConnectActivityTest {

    @Before
    public void phone() {
        FreshPhone.start();
    }

    /**
     * On Wi-Fi (here this machine's own address), switching the connection on starts the file
     * server and shows its address; a browser reaches it there; leaving the screen stops it.
     */
    @Test
    public void connectionShowsTheServersAddressAndLeavingStopsIt() throws Exception {
        // Wi-Fi must report its address before the toggle is set, since the address shown comes
        // from it.
        onWifi();
        ActivityController<ComputerConnectActivity> screen = Robolectric.buildActivity(ComputerConnectActivity.class).setup();
        ComputerConnectActivity activity = screen.get();
        // Checking the toggle starts the server and shows its address.
        TextView address = activity.findViewById(R.id.text_ip);
        ((ToggleButton) activity.findViewById(R.id.btn_connect)).setChecked(true);
        assertEquals(View.VISIBLE, address.getVisibility());
        // The address is the Wi-Fi address with port 8888.
        assertEquals("http://127.0.0.1:8888/", address.getText().toString());
        assertEquals(activity.getString(R.string.computer_linking),
                ((TextView) activity.findViewById(R.id.text_computer_link)).getText().toString());
        HttpURLConnection browser = (HttpURLConnection) new URL(address.getText().toString()).openConnection();
        // Any response code means the server answered; the content is not checked.
        assertTrue(browser.getResponseCode() > 0);
        browser.disconnect();

        // Pausing, stopping and destroying the screen must stop the server, so a new connection to
        // port 8888 must fail with an IOException.
        screen.pause().stop().destroy();
        try (Socket socket = new Socket("127.0.0.1", 8888)) {
            fail("the server still answers after the screen is left");
        } catch (IOException expected) {
        }
    }

    /**
     * A drawing already in the upload folder and one sent from the computer while the panel is
     * open are both listed once the panel closes, and again when the screen reopens; a tap opens
     * one in the viewer, or says that it is gone.
     */
    @Test
    public void receivedFilesAreListedAndOpen() throws Exception {
        onWifi();
        File folder = new File(GDrawingPathConfig.instance().getPCUploadPath());
        folder.mkdirs();
        // hall.dwg is in the folder before the screen opens; roof.dwg arrives through the server.
        Files.write(new File(folder, "hall.dwg").toPath(), "AC1015 hall".getBytes());
        ComputerConnectActivity activity = Robolectric.buildActivity(ComputerConnectActivity.class).setup().get();
        // The upload button opens the connect panel, which the back press below closes.
        activity.findViewById(R.id.btn_upload).performClick();
        ((ToggleButton) activity.findViewById(R.id.btn_connect)).setChecked(true);
        String address = ((TextView) activity.findViewById(R.id.text_ip)).getText().toString();
        // The target folder and file name go in the query string, with the folder path
        // URL-encoded, and the body is the file content.
        HttpURLConnection upload = (HttpURLConnection) new URL(address + "uploadfile.do?dir="
                + URLEncoder.encode(folder.getPath(), "UTF-8") + "&filename=roof.dwg").openConnection();
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            out.write("AC1015 roof".getBytes());
        }
        assertEquals(200, upload.getResponseCode());
        // Back closes the open panel instead of leaving the screen, and the list then holds both
        // files.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.open_connect_layout).getVisibility());
        assertEquals(Arrays.asList("hall.dwg", "roof.dwg"), listed(activity));

        // A new screen rereads the folder and lists the same two files.
        activity = Robolectric.buildActivity(ComputerConnectActivity.class).setup().get();
        assertEquals(Arrays.asList("hall.dwg", "roof.dwg"), listed(activity));
        FileBrowserListView list = activity.findViewById(R.id.lvFiles);
        int roof = DrawingListDialogTest.names(list).indexOf("roof.dwg");
        list.performItemClick(null, roof, roof);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(new File(folder, "roof.dwg").getPath(), viewer.getStringExtra("filepath"));
        new File(folder, "hall.dwg").delete();
        // With two rows, 1 - roof is hall.dwg's row; hall.dwg was just deleted, so the tap shows
        // the not-found toast.
        list.performItemClick(null, 1 - roof, 1 - roof);
        assertEquals(activity.getString(R.string.file_or_dir_not_exist), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sorted so the comparison does not depend on the list's order.
     */
    static List<String> listed(ComputerConnectActivity activity) {
        List<String> names = DrawingListDialogTest.names(activity.findViewById(R.id.lvFiles));
        Collections.sort(names);
        return names;
    }

    /** Wi-Fi on, with this machine's own address. */
    static void onWifi() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setConnectionInfo(wifi);
    }

    /** Off Wi-Fi there is no address to show: the app says to connect and stays off. */
    @Test
    public void withoutWifiTheConnectionStaysOff() {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        ComputerConnectActivity activity = Robolectric.buildActivity(ComputerConnectActivity.class).setup().get();
        ToggleButton connect = activity.findViewById(R.id.btn_connect);
        connect.setChecked(true);
        // Without Wi-Fi the toggle unchecks itself, a toast asks for Wi-Fi and no address is
        // shown.
        assertFalse(connect.isChecked());
        assertEquals(activity.getString(R.string.please_connect_wifi), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.text_ip).getVisibility());
    }
}
