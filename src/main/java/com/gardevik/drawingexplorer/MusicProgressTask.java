/*
 * Timer task that copies the player's current position into the seek bar while playback is not
 * paused.
 */
package com.gardevik.drawingexplorer;

import java.util.TimerTask;

class MusicProgressTask extends TimerTask {

	final MusicActivity activity;

	MusicProgressTask(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isPaused) {
			activity.seekBar.setProgress(activity.mediaPlayer
					.getCurrentPosition());
		}
	}

}
