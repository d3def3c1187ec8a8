/*
 * Toggles playback on click and keeps isPaused in step, so progress polling stops while paused. It
 * also swaps the button image to show the next available action.
 */
package com.gardevik.drawingexplorer;

import android.view.View;

class PlayPauseOnClickListener implements View.OnClickListener {

	final MusicActivity activity;

	PlayPauseOnClickListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mediaPlayer.isPlaying()) {
			activity.isPaused = true;
			activity.pauseButton.setBackgroundResource(R.drawable.start);
			activity.mediaPlayer.pause();
		} else {
			activity.isPaused = false;
			activity.mediaPlayer.start();
			activity.pauseButton.setBackgroundResource(R.drawable.pause);
		}
	}

}
