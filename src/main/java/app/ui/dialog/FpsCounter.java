/*
 * Counts tick() calls and, once at least one second of System.nanoTime has passed, logs the count
 * and starts a new window.
 */
package app.ui.dialog;

import android.util.Log;

public class FpsCounter {
	public long lastFrameTime;
	
	public int frameCount;
	
	public FpsCounter() {
		lastFrameTime = System.nanoTime();
		frameCount = 0;
	}
	
	public void tick() {
		frameCount++;
		
		if(System.nanoTime() - lastFrameTime >= 1000000000) {
			Log.d("FPSCounter", "Fps: " + frameCount);
			
			frameCount = 0;
			lastFrameTime = System.nanoTime();
		}
	}
}
