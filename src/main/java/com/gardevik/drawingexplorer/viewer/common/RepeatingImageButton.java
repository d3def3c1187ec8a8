/*
 * Image button that keeps calling a click listener while it is held. A down or pointer-down runs a
 * runnable that fires the listener and then reposts itself after interval milliseconds. Up or
 * cancel removes the pending post. listener and interval are public fields that callers set before
 * touches arrive. With a null listener the runnable still reposts but fires nothing.
 */
package com.gardevik.drawingexplorer.viewer.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import app.ui.dialog.ViewClickListener;

public class RepeatingImageButton extends ImageButton {

	public RepeatingImageButton(Context context) {
		super(context);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A down or pointer-down fires the listener at once, then reposts every interval milliseconds.
	 * ACTION_UP or ACTION_CANCEL removes the pending callback.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		
		if(action==MotionEvent.ACTION_DOWN
				||action==MotionEvent.ACTION_POINTER_DOWN){
			System.out.println(action);
			repeatRunnable.run();
		}
		if(event.getAction()==MotionEvent.ACTION_UP||action==MotionEvent.ACTION_CANCEL){
			removeCallbacks(repeatRunnable);
		}
		// Delegating to the superclass keeps the normal pressed state and click handling.
		return super.onTouchEvent(event);

	}

	public ViewClickListener listener;
	public int interval;
	public Runnable repeatRunnable=new Runnable() {
		public void run() {
			fireListener();
			postDelayed(this, interval);
		}
	};
	public final void fireListener() {
		if(listener!=null)
			listener.onClick(this);
	}
}
