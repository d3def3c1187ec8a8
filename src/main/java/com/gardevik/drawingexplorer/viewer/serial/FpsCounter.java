/*
 * Counts countFrame calls and logs the count once a second has passed by System.nanoTime, then
 * restarts from zero.
 */
package com.gardevik.drawingexplorer.viewer.serial;

import android.util.Log;

public class FpsCounter
{
	long lastFrameTime = System.nanoTime();
	int frameCount=0;

	public void countFrame(){
	 frameCount++;
	 
	 if((System.nanoTime()-lastFrameTime)>=1000000000){

	  Log.d("FPSCounter","Fps: "+frameCount);
	  frameCount=0;
	  lastFrameTime = System.nanoTime();

	 }

	}
}
