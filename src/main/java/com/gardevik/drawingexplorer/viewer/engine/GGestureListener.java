package com.gardevik.drawingexplorer.viewer.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands the gestures that GTouchHandler does not track itself to the view's current command: a
 * pointer going down, a confirmed single tap, the release of a double tap, and a fling, which ends
 * a scroll.
 */
public class GGestureListener extends GestureDetector.SimpleOnGestureListener {
	private GView view;

	public GGestureListener(GView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		view.getCommandCenter().getCurrentCommand().DoTouchDown((int) e.getX(), (int) e.getY());
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		view.getCommandCenter().getCurrentCommand().DoSingleTap((int) e.getX(), (int) e.getY());
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP) {
			view.getCommandCenter().getCurrentCommand().DoDoubleTap((int) e.getX(), (int) e.getY());
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.getCommandCenter().getCurrentCommand().DoScrollUp((int) e1.getX(), (int) e1.getY(),
				(int) e2.getX(), (int) e2.getY());
		return true;
	}
}
