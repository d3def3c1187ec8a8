/*
 * Static helpers that turn a returned Intent into a file path, start SounderRecord for a result,
 * and open a recording in MusicActivity, showing a message when the file is missing.
 */
package com.gardevik.drawingexplorer.recorder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.gardevik.drawingexplorer.MusicActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;

public class RecordIntents {
    /**
     * Queries the Uri through the activity and reads the "_data" column of the first row; when no
     * cursor comes back the Uri's own path is used, and a null intent gives null.
     */
    public static String getPathFromIntent(Activity activity, Intent intent) {
        String path;
        if (intent != null) {
            Uri uri = intent.getData();
            Cursor cursor = activity.managedQuery(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                path= cursor.getString(columnIndex);
            } else {
                path= uri.getPath();
            }
        } else {
            path= null;
        }
        return path;
    }

    public static void startRecordActivity(Activity activity, String outputPath) {
        Intent intent = new Intent(activity, SounderRecord.class);
        intent.setType("audio/amr");
        intent.putExtra("extra_output", outputPath);
        // The output path travels as the "extra_output" extra; request code 17 lets the caller
        // match the result.
        activity.startActivityForResult(intent, 17);
    }

    public static void playRecording(Activity activity, String path) {
        // A missing file shows the not-exist message instead of opening the player.
        boolean exists = new File(path).exists();
        if (exists) {
            Intent intent = new Intent(activity, MusicActivity.class);
            intent.putExtra("path", path);
            activity.startActivity(intent);
        } else {
            AppUtils.showMessageDialog(activity, R.string.recordfile_notexist, null);
        }
    }
}
