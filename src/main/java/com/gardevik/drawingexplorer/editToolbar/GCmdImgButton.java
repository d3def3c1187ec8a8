/*
 * A command toolbar button that starts disabled and, whenever its check state is set and its hint
 * is non-empty, broadcasts the hint, or an empty string when unchecked, for a hint display. The
 * ViewpointCallback calls refresh and reset map to unchecking and checking.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.Intent;

import app.viewpoint.ui.ViewpointCallback;

public class GCmdImgButton extends GToolBarImgButton implements ViewpointCallback {
	public int state = 0;
	public boolean locked = false;
	public GCmdImgButton(Context context) {
		super(context);
		enabled = false;
	}

	@Override
	public void refresh() {
        setChecked(false);
	}

	@Override
	public boolean isEditable() {
		// Reports the flag set through setLocked.
		return locked;
	}

	@Override
	public void reset() {
        setChecked(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		if (hint.length() > 0) {
			Intent i = new Intent("com.gardevik.drawingviewer.toolbarHintChange");
			if (checked) {
				i.putExtra("HintText", hint);
			} else {
				i.putExtra("HintText", "");
			}
			this.getContext().sendBroadcast(i);
		}
	}
	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}
}
