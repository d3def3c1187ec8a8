/*
 * Suspends progress polling while the user drags the seek bar, then seeks the player to the
 * released position and resumes polling.
 */
package com.gardevik.drawingexplorer;

import android.widget.SeekBar;

class MusicSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final MusicActivity activity;

	MusicSeekBarListener(MusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.isPaused = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress uses the same units as getCurrentPosition, because MusicProgressTask fills the
		// bar from it.
		activity.mediaPlayer.seekTo(seekBar.getProgress());
		activity.isPaused = false;
	}

}
