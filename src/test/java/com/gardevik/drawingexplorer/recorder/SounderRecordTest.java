/*
 * Runs the voice recorder screen the way a caller would. setUp starts it through RecordIntents
 * from a plain activity and keeps the intent that was started for a result. Each test then sets
 * free space with ShadowStatFs and builds SounderRecord from that intent. The tests reach into the
 * screen's buttons, its recorder and the recorder's inner recorder to drive a recording, then
 * check the state, the elapsed time, the result intent and the written file.
 */
package com.gardevik.drawingexplorer.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: a voice note recorded, stopped, written and handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class SounderRecordTest {

    Activity caller;
    File dir;
    Intent toRecorder;

    @Before
    public void setUp() {
        AppStart.phoneStorage();
        // The folder the recording must end up in, checked against the returned path's parent.
        dir = new File(Environment.getExternalStorageDirectory(), "drawing/comments");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        RecordIntents.startRecordActivity(caller, dir.getPath());
        // The recorder is started for a result, so its result code and intent can be read back
        // after it finishes.
        toRecorder = shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    @Test
    public void recordingIsWrittenAndHandedBack() throws Exception {
        // 100000 free blocks is ample room; storage is the only volume given stats.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SounderRecord record = Robolectric.buildActivity(SounderRecord.class, toRecorder).setup().get();
        record.recordButton.performClick();
        // State 1 while recording, against 0 when nothing was started, as below.
        assertEquals(1, record.recorder.getState());
        assertFalse(record.recordButton.isEnabled());
        // The microphone's encoder writes the samples into the file the recorder was given.
        File output = new File(shadowOf(record.recorder.recorder).getOutputPath());
        try (FileOutputStream out = new FileOutputStream(output)) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[32]);
        }
        Thread.sleep(1000);
        // A real second passes and the main looper runs for 1.1 s, so the on-screen timer has
        // ticked to "00:01".
        AppStart.runFor(1100);
        assertEquals("00:01", record.stateView.getText().toString());

        record.stopButton.performClick();
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        String path = RecordIntents.getPathFromIntent(caller, shadowOf(record).getResultIntent());
        assertEquals(dir, new File(path).getParentFile());
        // 38 bytes shows that the file handed back is the one written above.
        assertEquals(38, new File(path).length());
        assertTrue(record.recorder.getSampleLength() >= 1);
    }

    /** Without room on the storage nothing is recorded. */
    @Test
    public void noStorageRecordsNothing() {
        // No free or available blocks, so the record click must not start.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        SounderRecord record = Robolectric.buildActivity(SounderRecord.class, toRecorder).setup().get();
        record.recordButton.performClick();
        assertEquals(0, record.recorder.getState());
        assertEquals(record.getString(R.string.SDCard_NotExist), ShadowToast.getTextOfLatestToast());
    }

    /** Leaving while recording keeps no file and hands nothing back. */
    @Test
    public void backWhileRecordingDiscards() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        SounderRecord record = Robolectric.buildActivity(SounderRecord.class, toRecorder).setup().get();
        record.recordButton.performClick();
        // Taken before leaving, because the file must be gone afterwards.
        File output = record.recorder.getSampleFile();
        record.onBackPressed();
        assertFalse(output.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(record).getResultCode());
    }
}
