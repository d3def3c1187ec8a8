/*
 * Drives one MediaRecorder and one MediaPlayer over a single sample file, with a small integer
 * state that listeners observe: 1 while recording, 2 while playing, 0 otherwise. Each start method
 * calls stopAll first, so recording and playback never run together. startTime marks the start of
 * whichever session is active; it feeds getElapsedSeconds and, when recording stops, sampleLength.
 * saveState and restoreState carry the file path and length through a Bundle so a recreated screen
 * can resume with the same sample.
 */
package com.gardevik.drawingexplorer.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AudioRecorder
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    int state = 0;
    RecorderListener listener = null;
    long startTime = 0L;
    /**
     * Whole seconds of the last finished recording, or the length restored from a Bundle.
     */
    int sampleLength = 0;
    /**
     * Reused across recordings: startRecording creates a file only while this is null, so later
     * recordings write to the same path until discardSample clears it.
     */
    File sampleFile = null;
    MediaRecorder recorder = null;
    MediaPlayer player = null;

    /**
     * Skips the callback when nothing changes, e.g. stopAll while already idle.
     */
    private void setState(int newState) {
        if (newState != this.state) {
            this.state = newState;
            notifyState(this.state);
        }
    }

    private void notifyState(int newState) {
        if (this.listener != null) {
            this.listener.onStateChanged(newState);
        }
    }

    private void notifyError(int error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    public int getAmplitude() {
        if (this.state == 1) {
            return this.recorder.getMaxAmplitude();
        }
        return 0;
    }

    /**
     * Requires sampleFile to be set; the keys match the ones restoreState reads.
     */
    public void saveState(Bundle bundle) {
        bundle.putString("sample_path", this.sampleFile.getAbsolutePath());
        bundle.putInt("sample_length", this.sampleLength);
    }

    public void setListener(RecorderListener recorderListener) {
        this.listener = recorderListener;
    }

    /**
     * Failures are reported through notifyError rather than thrown: 1 when the file cannot be
     * created, 2 when prepare or start fails, 3 when start fails during a call.
     */
    public void startRecording(String path, int outputFormat, String suffix, Context context) {
        // Releases any active recorder or player before the file is written again.
        stopAll();
        if (this.sampleFile == null) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!dir.canWrite())
                dir = new File(path);
            try {
                // The file name is the formatted current time followed by suffix, placed in the
                // directory; an existing file of that name is replaced with an empty one.
                path = dir.getAbsolutePath() + File.separator + new SimpleDateFormat("", Locale.CHINA).format(new Date()) + suffix;
                this.sampleFile = new File(path);
                if (this.sampleFile.exists()) {
                    this.sampleFile.delete();
                }
                this.sampleFile.createNewFile();
            } catch (IOException e) {
                notifyError(1);
                return;
            }
        }
        this.recorder = new MediaRecorder();
        // Source, format, encoder and output file must all be set, in this order, before prepare.
        this.recorder.setAudioSource(1);
        this.recorder.setOutputFormat(outputFormat);
        this.recorder.setAudioEncoder(1);
        this.recorder.setOutputFile(this.sampleFile.getAbsolutePath());
        try {
            this.recorder.prepare();
        } catch (IOException e) {
            notifyError(2);
            // Reset and release free the failed recorder, and nulling the field keeps
            // stopRecording from touching it later.
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
            return;
        }
        try {
            this.recorder.start();
        } catch (RuntimeException e) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // the microphone is likely held by an ongoing call
            boolean inCall = audioManager.getMode() == 2 || audioManager.getMode() == 3;
            // A separate code lets the listener tell the in-call case apart from a plain start
            // failure.
            if (inCall) {
                notifyError(3);
            } else {
                notifyError(2);
            }
            this.recorder.reset();
            this.recorder.release();
            this.recorder = null;
            return;
        }
        this.startTime = System.currentTimeMillis();
        setState(1);
    }

     public int getState()
   {
    return this.state;
   }

    /**
     * Adopts the saved file only when both keys are present, the file still exists and its path
     * differs from the current one; discardSample runs first and deletes the current sample from
     * storage.
     */
    public void restoreState(Bundle bundle) {
        String path = bundle.getString("sample_path");
        if (path != null) {
            // -1 marks an absent length, because getInt returns the default when the key is
            // missing.
            int length = bundle.getInt("sample_length", -1);
            if (length != -1) {
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                if ((this.sampleFile == null) || (this.sampleFile.getAbsolutePath().compareTo(file.getAbsolutePath()) != 0)) {
                    discardSample();
                    this.sampleFile = file;
                    this.sampleLength = length;
                    notifyState(0);
                }
            }
        }
    }

    /**
     * Integer division gives whole seconds, e.g. 2 999 ms after startTime reports 2.
     */
    public int getElapsedSeconds() {
        if ((this.state == 1) || (this.state == 2)) {
            return (int) ((System.currentTimeMillis() - this.startTime) / 1000L);
        }
        return 0;
    }

    public int getSampleLength() {
        return this.sampleLength;
    }

    public File getSampleFile() {
        return this.sampleFile;
    }

    public void discardSample() {
        stopAll();
        if (this.sampleFile != null) {
            this.sampleFile.delete();
        }
        this.sampleFile = null;
        this.sampleLength = 0;
        notifyState(0);
    }

    public void resetSampleLength() {
        stopAll();
        this.sampleLength = 0;
        notifyState(0);
    }

    /**
     * Does nothing unless recording. Length comes from wall-clock time: started at 10 000 ms and
     * stopped at 14 500 ms gives 4 seconds.
     */
    public void stopRecording() {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
            this.sampleLength = (int) ((System.currentTimeMillis() - this.startTime) / 1000L);
            setState(0);
        }
    }

    /**
     * Needs sampleFile to be set. Reports error 2 for a rejected data source and 1 for an I/O
     * failure; in both cases the player field is cleared and the state stays 0.
     */
    public void startPlayback() {
        stopAll();
        this.player = new MediaPlayer();
        try {
            this.player.setDataSource(this.sampleFile.getAbsolutePath());
            this.player.setOnCompletionListener(this);
            this.player.setOnErrorListener(this);
            this.player.prepare();
            this.player.start();
        } catch (IllegalArgumentException e) {
            notifyError(2);
            this.player = null;
            return;
        } catch (IOException e) {
            notifyError(1);
            this.player = null;
            return;
        }
        this.startTime = System.currentTimeMillis();
        setState(2);
    }

    public void stopPlayback() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            this.player = null;
            setState(0);
        }
    }

    /**
     * Each half does nothing when its recorder or player is absent, so this can be called in any
     * state.
     */
    public void stopAll() {
        stopRecording();
        stopPlayback();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        stopAll();
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        stopAll();
        notifyError(1);
        return true;
    }
}
