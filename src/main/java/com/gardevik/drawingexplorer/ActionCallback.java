/*
 * Callback that receives an integer event code together with an array of arguments.
 */
package com.gardevik.drawingexplorer;

public interface ActionCallback {
	void onEvent(int event, Object[] args);
}
