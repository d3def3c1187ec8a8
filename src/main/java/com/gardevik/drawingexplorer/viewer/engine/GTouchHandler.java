/*
 * Turns raw touch events on a GView into calls on the view's current command. A one-finger drag
 * becomes DoScroll, a two-finger spread or pinch becomes DoZoom about a midpoint fixed when the
 * pinch starts, and lifting the last finger sends DoTouchUp. Positions are stored in arrays
 * indexed by pointer id, so each move can compare a pointer's old and new coordinates. Every event
 * is then also fed to a GestureDetector built on GGestureListener, and a command left in state
 * csFinish is cancelled through the command center, all under a lock on the handler.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.gardevik.drawingexplorer.viewer.geo.GVector2i;

public class GTouchHandler implements View.OnTouchListener
{
	private GestureDetector detector;

	/**
	 * Pointer ids index the arrays directly, so ids must stay below this bound.
	 */
	private static final int MAX_TOUCHPOINTS = 20;

	private boolean isTouched[] = new boolean[MAX_TOUCHPOINTS];
	private int touchX[] = new int[MAX_TOUCHPOINTS];
	private int touchY[] = new int[MAX_TOUCHPOINTS];
	
	/**
	 * Finger spread at the last applied zoom step; it is reset to 0 on a first touch and set to
	 * the current spread when a second finger lands.
	 */
	private float pointerDistance;
	/**
	 * Zoom centre for the current pinch; it is cleared when a finger lifts so that the next pinch
	 * computes a new one.
	 */
	private GVector2i scaleScreenPt;

	public GTouchHandler(Context context, GView view)
	{
		view.setOnTouchListener(this);
		view.setLongClickable(true);
		detector = new GestureDetector(context, new GGestureListener(view));
	}

	public boolean onTouch(View v, MotionEvent event)
	{

		synchronized (this)
		{
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			// pIdx is the pointer index packed into the action bits, and deviceID is the id of
			// that pointer.
			int pIdx = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int pCnt = event.getPointerCount();
			int deviceID = event.getPointerId(pIdx);
			int scrnX, scrnY, lastScrnX, lastScrnY;
			// Compares slot numbers with the pointer count, so any slot at or above the count is
			// marked untouched.
			for (int i = 0; i < MAX_TOUCHPOINTS; ++i)
				if (i >= pCnt) isTouched[i] = false;

			GView gView = ((GView) v);

			switch (action)
			{
				case MotionEvent.ACTION_DOWN: // one finger down
					touchX[deviceID] = (int) event.getX(pIdx);
					touchY[deviceID] = (int) event.getY(pIdx);
					isTouched[deviceID] = true;
					pointerDistance = 0;
					break;
				case MotionEvent.ACTION_UP: // one finger up
					gView.getCommandCenter().getCurrentCommand().DoTouchUp();
					scaleScreenPt = null;
					break;
				case MotionEvent.ACTION_MOVE: // finger move
					// The action pointer's previous position must be read before the loop below
					// overwrites every tracked position.
					lastScrnX = touchX[deviceID];
					lastScrnY = touchY[deviceID];
					for (int i = 0; i < pCnt; ++i)
					{
						int deviceIDForIdx = event.getPointerId(i);
						touchX[deviceIDForIdx] = (int) event.getX(i);
						touchY[deviceIDForIdx] = (int) event.getY(i);
					}
					scrnX = touchX[deviceID];
					scrnY = touchY[deviceID];

					if (pCnt == 1)
						gView.getCommandCenter().getCurrentCommand().DoScroll(lastScrnX, lastScrnY, scrnX, scrnY);
					if (pCnt >= 2)
					{
						float distance = this.PointDistance(event);
						if (scaleScreenPt == null)
						{
							int middleX = (int) ((event.getX(0) + event.getX(1)) * 0.5f);
							int middleY = (int) ((event.getY(0) + event.getY(1)) * 0.5f);
							scaleScreenPt = new GVector2i(middleX, middleY);
						}

						// Zooms only when the spread has changed by more than 5 pixels since the
						// last step, which filters out small jitter.
						if (Float.compare(Math.abs(distance - pointerDistance), 5) > 0)//Distinguish light-hand
						{
							float scaleVal = 1;
							// Example: a spread going from 200 to 220 gives 1 + 0.9*20/200 = 1.09.
							// Below 1, for instance 0 after ACTION_DOWN, the raw difference is
							// used so there is no division by zero.
							if (Double.compare(pointerDistance, 1.0) < 0)
							{
								scaleVal = scaleVal + 0.9f * (distance - pointerDistance);
							}
							else
							{
								scaleVal = scaleVal + 0.9f * (distance - pointerDistance) / pointerDistance;
							}

							// Later steps are measured against this spread, so each zoom is
							// incremental.
							pointerDistance = distance;

							if (scaleScreenPt != null)
								gView.getCommandCenter().getCurrentCommand().DoZoom(scaleVal, scaleScreenPt.x, scaleScreenPt.y);
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					isTouched[deviceID] = false;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					touchX[deviceID] = (int) event.getX(pIdx);
					touchY[deviceID] = (int) event.getY(pIdx);
					isTouched[deviceID] = true;
					pointerDistance = this.PointDistance(event);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					scaleScreenPt = null;
					break;
			}
			// The detector sees every event after the manual handling above, and its result
			// becomes the listener's return value.
			boolean retVal = detector.onTouchEvent(event);
			GCommand curCmd = gView.getCommandCenter().getCurrentCommand();
			if (curCmd.State() == GCommand.csFinish)
				gView.getCommandCenter().cancel();

			return retVal;
		}
	}

	private float PointDistance(MotionEvent event)
	{
		// Uses only pointers 0 and 1, truncating their coordinates to int before subtracting.
		int sx = (int) event.getX(0) - (int) (event.getX(1));
		int sy = (int) event.getY(0) - (int) (event.getY(1));
		return (float) Math.sqrt(sx * sx + sy * sy);
	}
}
