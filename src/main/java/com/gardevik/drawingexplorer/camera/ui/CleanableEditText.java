/*
 * Reports a released back key to a listener, checked before the input method sees the key, while
 * still letting the key pass on.
 */
package com.gardevik.drawingexplorer.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CleanableEditText extends EditText {
	public CleanableEditText(Context context) {
		super(context);
	}

	public CleanableEditText(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public CleanableEditText(Context context, AttributeSet attributeset, int i) {
		super(context, attributeset, i);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent keyevent) {
		// 4 is the back key
		if (keyCode == 4 && keyevent.getAction() == KeyEvent.ACTION_UP && backListener != null) {
			backListener.back(this);
		}
		// Returning false leaves the key unconsumed, so the input method and the view still handle
		// back as usual.
		return false;
	}

	public void setBackListener(BackListener backlistener) {
		backListener = backlistener;
	}

	/**
	 * Stays null until setBackListener is called, and back presses notify no one meanwhile.
	 */
	private BackListener backListener;
}
