package com.gardevik.drawingexplorer.fileuploader;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gardevik.drawingexplorer.GDrawingPathConfig;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.ComputerConnectActivity;
import com.gardevik.drawingexplorer.fileuploader.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import start.AppStart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The computer connection server as ComputerConnectActivity starts it: a plain HTTP client sends
 * a file to it, finds it in the page's list, takes it back and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {

    /**
     * Kept so that stopServer can run the rest of the activity's lifecycle.
     */
    ActivityController<ComputerConnectActivity> screen;
    /**
     * The server URL as shown on screen; it ends in "/", so request paths are appended without a
     * leading slash.
     */
    String base;
    String uploadDir;

    @Before
    public void startServer() throws Exception {
        AppStart.phoneStorage();
        // Wi-Fi is switched on and given a loopback address, so the address the screen shows is
        // one this JVM can connect to.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        // the app's data folder, which its first start makes
        new File(GDrawingPathConfig.instance().getRootDir()).mkdirs();
        screen = Robolectric.buildActivity(ComputerConnectActivity.class).setup();
        File page = new File(Constants.SERV_TEMP_DIR, "index.html");
        // Polls at most 50 times at 100 ms, about 5 s, and stops as soon as the page exists.
        for (int i = 0; i < 50 && !page.exists(); i++) AppStart.runFor(100);
        ((ToggleButton) screen.get().findViewById(R.id.btn_connect)).performClick();
        // Read after the toggle, so it holds the address and the port the server took.
        base = ((TextView) screen.get().findViewById(R.id.text_ip)).getText().toString();
        uploadDir = GDrawingPathConfig.instance().getPCUploadPath();
    }

    @After
    public void stopServer() {
        screen.pause().stop().destroy();
    }

    @Test
    public void sendsListsReturnsAndDeletesAFile() throws Exception {
        // The address must be loopback on one of the listed ports; the message shows the actual
        // value when it is not.
        assertTrue(base, base.matches("http://127.0.0.1:(8888|7788|7766|7896|8521)/"));
        byte[] drawing = "AC1027 plan of floor 2".getBytes(StandardCharsets.UTF_8);

        // The drawing goes as the raw request body, with the folder and file name in the query.
        // The server answers with the plain text "success".
        assertEquals("success", text(call("POST", "uploadfile.do?dir=" + enc(uploadDir) + "&filename=" + enc("floor 2.dwg"), drawing, false)));
        assertArrayEquals(drawing, Files.readAllBytes(new File(uploadDir, "floor 2.dwg").toPath()));

        String page = text(call("GET", "", null, false));
        assertTrue(page, page.contains(">floor 2.dwg</a>"));
        // URLEncoder writes a space as "+", but the page's links use "%20". So "floor 2.dwg" is
        // expected as "floor%202.dwg", and the folder is converted the same way.
        String download = "downloadfiles.do?dir=" + enc(uploadDir).replace("+", "%20") + "&filenames=floor%202.dwg";
        assertTrue(page, page.contains("/" + download));
        // Names are joined with "*". The answer lists those that exist, each followed by a space,
        // so roof.dwg is absent and the text ends with a space.
        assertEquals("floor 2.dwg ", text(call("GET", "checkfile.do?dir=" + enc(uploadDir) + "&filenames=" + enc("floor 2.dwg*roof.dwg"), null, false)));

        // The last argument sets the Referer to the page, which a download requires.
        HttpURLConnection back = call("GET", download, null, true);
        assertArrayEquals(drawing, read(back));
        // one drawing comes back under its own name, not as a .zip
        assertTrue(back.getHeaderField("Content-Disposition"), back.getHeaderField("Content-Disposition").endsWith(".dwg\""));

        // Deletion takes the same query string as the download.
        assertEquals("success", text(call("GET", download.replace("downloadfiles.do", "deletefile.do"), null, false)));
        assertFalse(new File(uploadDir, "floor 2.dwg").exists());
        assertFalse(text(call("GET", "", null, false)).contains("floor 2.dwg"));
    }

    @Test
    public void refusesWhatLiesOutsideTheUploadFolder() throws Exception {
        String outside = new File(uploadDir).getParent();
        // "../x.dwg" would land in the upload folder's parent; the server answers "error" and
        // writes nothing there.
        assertEquals("error", text(call("POST", "uploadfile.do?dir=" + enc(uploadDir) + "&filename=" + enc("../x.dwg"), new byte[] {1}, false)));
        assertFalse(new File(outside, "x.dwg").exists());
        // Without a dir parameter the upload is also refused.
        assertEquals("error", text(call("POST", "uploadfile.do?filename=y.dwg", new byte[] {1}, false)));
        // The parent folder requested as a plain path: enc turns "/" into "%2F", which is turned
        // back, and substring(1) drops the leading slash because base already ends with one.
        assertEquals(404, call("GET", enc(outside).replace("%2F", "/").substring(1), null, false).getResponseCode());
        // a download needs the page as its referrer
        new File(uploadDir, "a.dwg").createNewFile();
        // The same download without a Referer gets 400.
        assertEquals(400, call("GET", "downloadfiles.do?dir=" + enc(uploadDir) + "&filenames=a.dwg", null, false).getResponseCode());
        // and a folder
        assertEquals(400, call("GET", "downloadfiles.do?filenames=a.dwg", null, true).getResponseCode());
    }

    /** Text files go out compressed, each with its own content, also where two share a name. */
    @Test
    public void textFilesAreSentCompressedEachWithItsOwnContent() throws Exception {
        File notes = new File(uploadDir, "notes.txt");
        // A second notes.txt in a subfolder checks that same-named files are served from their own
        // paths.
        File older = new File(uploadDir, "old/notes.txt");
        older.getParentFile().mkdirs();
        Files.write(notes.toPath(), "floor 2 notes".getBytes(StandardCharsets.UTF_8));
        Files.write(older.toPath(), "floor 1 notes".getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals("floor 2 notes", compressed(notes));
            assertEquals("floor 1 notes", compressed(older));
        } finally {
            // the upload folder outlives this test
            notes.delete();
            older.delete();
            // The folder is removed last because it must already be empty.
            older.getParentFile().delete();
        }
    }

    String compressed(File file) throws Exception {
        // Turns a file path into a URL path: slashes are restored, "+" becomes "%20", and the
        // leading slash is dropped.
        HttpURLConnection c = call("GET", enc(file.getPath()).replace("%2F", "/").replace("+", "%20").substring(1), null, false);
        // Setting a header still works here: without a body, call() has not connected, and
        // getContentEncoding below sends the request.
        c.setRequestProperty("Accept-Encoding", "gzip");
        assertEquals("gzip", c.getContentEncoding());
        try (InputStream in = new GZIPInputStream(c.getInputStream())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    HttpURLConnection call(String method, String path, byte[] body, boolean fromPage) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        // The download checks rely on this header.
        if (fromPage) c.setRequestProperty("Referer", base);
        if (body != null) {
            c.setDoOutput(true);
            // Opening the output stream connects, so a POST is sent once its body is written.
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        return c;
    }

    static String text(HttpURLConnection c) throws Exception {
        return new String(read(c), StandardCharsets.UTF_8);
    }

    static byte[] read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Copies everything up to end of stream; getInputStream throws on an error status such
            // as 404.
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    static String enc(String s) throws Exception {
        // Form encoding: a space becomes "+" and "/" becomes "%2F", which callers adjust to suit
        // paths.
        return URLEncoder.encode(s, "UTF-8");
    }
}
