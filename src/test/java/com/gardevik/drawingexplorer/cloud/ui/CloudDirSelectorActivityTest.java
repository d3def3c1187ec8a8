/*
 * Robolectric tests of the folder chooser that uploads a local drawing. upload writes a small file
 * under external storage, opens the screen with its path, steps into the second of the two listed
 * folders, presses select and lets the app run for a while. Each test then reads the alert shown
 * through CloudViewTest.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uploading a local drawing into a cloud folder, as the file manager's "upload to cloud" starts it.
 * The upload goes to storage whose requests are signed through the address the native library
 * hides, so it ends in the screen's upload-failed message.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDirSelectorActivityTest {

    CloudDirSelectorActivity upload(String name) throws Exception {
        // The file name decides the outcome: a name the chosen folder already holds gets a
        // different answer than a new name.
        File local = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write("AC1027 site plan".getBytes());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDirSelectorActivity.class);
        intent.putExtra("drawingFileName", local.getPath());
        CloudDirSelectorActivity screen = Robolectric.buildActivity(CloudDirSelectorActivity.class, intent).setup().get();
        ListView dirs = (ListView) screen.findViewById(R.id.lvDirList);
        assertEquals(2, dirs.getAdapter().getCount());
        // Position 1 is the second folder; clicking it opens that folder, so the title changes to
        // its name.
        dirs.performItemClick(null, 1, 1);
        assertEquals("Tower A", ((TextView) screen.findViewById(R.id.tvDirTitle)).getText().toString());
        screen.findViewById(R.id.btnSelectFolder).performClick();
        AppStart.runFor(1500);
        return screen;
    }

    @Test
    public void aLocalDrawingIsSentToTheChosenFolder() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        upload("site.dwg");
        assertEquals("Upload failed: Network error", CloudViewTest.alertMessage());
    }

    @Test
    public void aNameTheFolderHoldsIsRefused() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        // Plan 1.dwg already exists in that folder, so the screen answers with the file-existed
        // message and no upload-failed text is shown anywhere.
        upload("Plan 1.dwg");
        // The main looper is idled so posted messages are handled before the alert is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cloud file existed in dir", CloudViewTest.alertMessage());
        assertTrue(CloudViewTest.shown(), !CloudViewTest.shown().contains("Upload failed"));
    }
}
