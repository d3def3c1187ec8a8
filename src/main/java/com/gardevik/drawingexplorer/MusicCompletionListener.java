/*
 * When playback ends, marks the player paused so MusicProgressTask stops polling it, then releases
 * it and closes the music screen.
 */
package com.gardevik.drawingexplorer;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

	final MusicActivity activity;

	MusicCompletionListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		activity.isPaused = true;
		mp.release();
		activity.finish();
	}

}
