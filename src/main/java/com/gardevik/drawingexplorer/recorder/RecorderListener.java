/*
 * Callbacks AudioRecorder uses to report state changes and error codes.
 */
package com.gardevik.drawingexplorer.recorder;

public abstract interface RecorderListener
{
  public abstract void onError(int error);

  public abstract void onStateChanged(int state);
}
