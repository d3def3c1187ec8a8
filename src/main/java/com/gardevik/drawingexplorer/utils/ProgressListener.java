package com.gardevik.drawingexplorer.utils;

/**
 * Callback that receives the running total of bytes written so far.
 */
public abstract interface ProgressListener
{
  public abstract void onProgress(long bytesWritten);
}
