/*
 * Launches the in-app sound recorder for a chosen output path. It also plays an existing audio
 * file in MusicActivity, or shows an alert when the file is missing.
 */
package app.recorder;

import android.app.Activity;
import android.content.Intent;

import app.ui.dialog.AppUtils;

import com.gardevik.drawingexplorer.MusicActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.recorder.SounderRecord;

import java.io.File;

public class RecordingLauncher {

    public static void startRecorder(Activity activity, String path) {
        Intent intent = new Intent(activity, SounderRecord.class);
        intent.setType("audio/amr");
        intent.putExtra("extra_output", path);
        // The caller's onActivityResult receives the recorder's result under request code 0x11.
        activity.startActivityForResult(intent, 0x11);
    }

    public static void openMusic(Activity activity, String path) {
        File file = new File(path);
        // A missing file shows the record_music_no alert instead of opening the player.
        if (file.exists()) {
            Intent intent = new Intent(activity, MusicActivity.class);
            intent.putExtra("path", path);
            activity.startActivity(intent);
        } else {
            AppUtils.showAlert(activity, R.string.record_music_no, null);
        }
    }

}
