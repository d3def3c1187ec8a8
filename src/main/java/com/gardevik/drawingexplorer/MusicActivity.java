/*
 * Plays the audio file whose path arrives in the "path" intent extra. onCreate binds views and
 * listeners, then playFile prepares the player, sizes the seek bar to the track and starts a
 * one-second progress task. onDestroy stops the timer and releases the player.
 */
package com.gardevik.drawingexplorer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class MusicActivity extends Activity {

	MediaPlayer mediaPlayer = new MediaPlayer();
	boolean isPaused = false;

	Button pauseButton;
	SeekBar seekBar;
	private String filePath;

	void initViews() {
		pauseButton = (Button) this.findViewById(R.id.pause);
		seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new MusicSeekBarListener(this));
	}

	private Timer positionTimer;
	private TimerTask positionTask;

	void playFile(String filePath) {
		try {
			// reset returns the player to its idle state, so a data source can be set again even
			// if one was set before.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.getCurrentPosition();
			// Both values are in milliseconds, so seek bar positions map directly onto player
			// positions.
			seekBar.setMax(mediaPlayer.getDuration());
			positionTimer = new Timer();
			positionTask = new MusicProgressTask(this);
			positionTimer.schedule(positionTask, 0, 1000);
			mediaPlayer.start();
		} catch (Exception ex) {
			// If setting the source or preparing fails, this only logs it and no timer is created.
			ex.printStackTrace();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.musicview);
		filePath = this.getIntent().getStringExtra("path");
		initViews();
		mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
		pauseButton.setOnClickListener(new PlayPauseOnClickListener(this));
		playFile(filePath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the timer is only created once playback was prepared successfully
		if (positionTimer != null) {
			positionTimer.cancel();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
