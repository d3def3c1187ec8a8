/*
 * Robolectric test that records a voice note on an opened drawing and plays it back. The wav
 * helper writes a silent PCM WAV and registers its length with ShadowMediaPlayer, so playback has
 * a known duration. recordNote grants the microphone permission, picks the voice tool, taps the
 * view, answers the recorder intent with that file and lets the app run. The test then taps the
 * same spot with the selection tool, follows the started MusicActivity intent, and checks the seek
 * bar, pausing and finishing after the clip.
 */
package com.gardevik.drawingexplorer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import com.gardevik.drawingexplorer.editToolbar.ToolButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /** A voice note as the recorder leaves it: a mono 16-bit WAV of silence, millis long. */
    public static File wav(File file, int millis) throws Exception {
        // Two bytes per sample at 8000 samples a second, so 3000 ms gives 8000*2*3000/1000 = 48000
        // data bytes.
        int rate = 8000, bytes = rate * 2 * millis / 1000;
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian but WAV fields are little-endian, hence each
            // reverseBytes; the RIFF size is the 36 header bytes after this field plus the data,
            // 48036 for 3000 ms.
            out.writeInt(Integer.reverseBytes(36 + bytes));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // PCM format code 1, then one channel.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            // Byte rate and block align for one 16-bit channel: 16000 bytes a second, 2 bytes a
            // frame.
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(bytes));
            // All-zero samples are silence.
            out.write(new byte[bytes]);
        }
        // Robolectric's media player plays what it is told the file holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /** Records a voice note at x, y: the editor's voice tool, a tap, and the recorder's WAV. */
    public static File recordNote(MainActivity viewer, int x, int y, int millis) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivityTest.toolbar(viewer).get(0).performClick();
        // The list is fetched afresh after that first click rather than reused.
        List<ToolButton> tools = MainActivityTest.toolbar(viewer);
        tools.get(7 + 5).performClick();
        MainActivityTest.tap(viewer.mainView, x, y);

        // The recorder was started for a result, and its extra_output must name the scene's voice
        // folder.
        Intent record = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(viewer.scene.getVoicePath(), record.getStringExtra("extra_output"));
        File note = wav(new File(viewer.scene.getVoicePath(), "note1.wav"), millis);
        // Replying with RESULT_OK and the file's URI hands the WAV back to the viewer as the
        // recording.
        shadowOf(viewer).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
        AppStart.runFor(200);
        return note;
    }

    @Test
    public void recordedVoiceNoteOnADrawingPlaysWithItsProgress() throws Exception {
        server.BackendServer.start();
        AppStart.phoneStorage();
        MainActivity viewer = MainActivityTest.open(MainActivityTest.fromFileList(MainActivityTest.drawing("site.dwg")));
        File note = recordNote(viewer, 120, 200, 3000);
        assertTrue(viewer.scene.renderScene().hasEntities());

        // The note is tapped with the viewer's own selection tool.
        MainActivityTest.toolbar(viewer).get(0).performClick();
        MainActivityTest.tap(viewer.mainView, 120, 200);
        // The extras of the started activity carry the tapped note's file path.
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(note.getPath(), play.getStringExtra("path"));

        // setup() takes the player through create, start and resume with the same intent.
        MusicActivity player = Robolectric.buildActivity(MusicActivity.class, play).setup().get();
        SeekBar progress = (SeekBar) player.findViewById(R.id.seekbar);
        // The bar's max equals the 3000 ms registered by wav.
        assertEquals(3000, progress.getMax());
        assertTrue(player.mediaPlayer.isPlaying());
        // A real sleep plus 1200 ms of app time lets progress updates move the bar.
        Thread.sleep(1200);
        AppStart.runFor(1200);
        assertTrue(progress.getProgress() > 0);

        // The pause button toggles: the first click pauses, the second resumes.
        player.findViewById(R.id.pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.pause).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        // Running past the 3000 ms length ends playback, after which the player is finishing.
        AppStart.runFor(3000);
        assertTrue(player.isFinishing());
    }
}
