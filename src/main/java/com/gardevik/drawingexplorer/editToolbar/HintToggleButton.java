/*
 * A toolbar button whose checked state is also announced by broadcast. The broadcast carries its
 * hint text when checked and an empty HintText when unchecked, and none is sent while the hint is
 * empty. isActive reports the locked flag set through setLocked, not the checked state.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.Intent;

public class HintToggleButton extends ToolButton implements ToolbarLifecycle {
	public int position = 0;

	private boolean locked = false;

	public HintToggleButton(Context context) {
		super(context);
		selectable = false;
	}

	@Override
	public void applyBackground() {
		setChecked(true);
	}

	@Override
	public void stop() {
		setChecked(false);
	}

	@Override
	public boolean isActive() {
		return locked;
	}

	@Override
	public void setChecked(boolean value) {
		super.setChecked(value);
		// send broadcast to change the hint text
		if (hint.length() > 0) {
			Intent intent = new Intent("com.gardevik.drawingviewer.toolbarHintChange");
			if (value) {
				intent.putExtra("HintText", hint);
			} else {
				intent.putExtra("HintText", "");
			}
			getContext().sendBroadcast(intent);
		}
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
