package com.gardevik.drawingexplorer.recorder;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.util.Locale;

/**
 * Records a voice note for a drawing. It is started with the directory to record into in the
 * "extra_output" extra, records AMR audio when the record button is pressed, and stops on the stop
 * button or by itself when the storage runs out. It ends with RESULT_OK and the recorded file's
 * Uri as the data, or RESULT_CANCELED when nothing was recorded.
 */
public class SounderRecord extends Activity implements RecorderListener, View.OnClickListener {
    /** AMR narrow band at its highest rate, in bits a second. */
    static final int AMR_BIT_RATE = 12200;

    final AudioRecorder recorder = new AudioRecorder();
    final StorageSpaceEstimator estimator = new StorageSpaceEstimator();
    final Handler handler = new Handler(Looper.getMainLooper());
    String outputDir;
    TextView stateView;
    Button recordButton;
    Button stopButton;

    /** Shows the time recorded each second, and stops the recording when no space is left. */
    final Runnable updateTimer = new Runnable() {
        @Override
        public void run() {
            if (recorder.getState() != 1) {
                return;
            }
            int seconds = recorder.getElapsedSeconds();
            stateView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            if (estimator.estimateRemainingSeconds() <= 0) {
                handler.post(new RecordStopRunnable(SounderRecord.this));
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sounder_record);
        outputDir = getIntent().getStringExtra("extra_output");
        stateView = (TextView) findViewById(R.id.tv_message);
        recordButton = (Button) findViewById(R.id.recordButton);
        stopButton = (Button) findViewById(R.id.btn_stop);
        recordButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        recorder.setListener(this);
        onStateChanged(recorder.getState());
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recordButton) {
            startRecording();
        } else if (v.getId() == R.id.btn_stop) {
            handleRecordStop();
        }
    }

    final void startRecording() {
        if (outputDir == null || !estimator.hasSpace()) {
            Toast.makeText(this, R.string.SDCard_NotExist, Toast.LENGTH_LONG).show();
            return;
        }
        estimator.reset();
        estimator.setBitRate(AMR_BIT_RATE);
        recorder.startRecording(outputDir, MediaRecorder.OutputFormat.AMR_NB, ".amr", this);
        if (recorder.getState() == 1) {
            handler.post(updateTimer);
        }
    }

    /** Stops recording and returns the recorded file, or nothing when none was kept. */
    void handleRecordStop() {
        handler.removeCallbacks(updateTimer);
        recorder.stopRecording();
        File sample = recorder.getSampleFile();
        if (sample != null && sample.exists() && sample.length() > 0) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(sample)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onStateChanged(int state) {
        boolean recording = state == 1;
        recordButton.setEnabled(!recording);
        stopButton.setEnabled(recording);
    }

    @Override
    public void onError(int error) {
        Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // Leaving without stopping keeps nothing.
        handler.removeCallbacks(updateTimer);
        if (recorder.getState() == 1) {
            recorder.discardSample();
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTimer);
        recorder.stopAll();
    }
}
