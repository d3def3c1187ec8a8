/*
 * Multipart request body that reports upload progress: writeRequest gives the superclass a
 * ProgressOutputStream that wraps the real stream, so every encoded byte passes the listener.
 */
package com.gardevik.drawingexplorer.utils;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class ProgressMultipartEntity extends MultipartRequestEntity
{
  private ProgressListener listener;

  public ProgressMultipartEntity(Part[] parts, HttpMethodParams params, ProgressListener progressListener)
  {
    super(parts, params);
    this.listener = progressListener;
  }

  @Override
  public void writeRequest(OutputStream out) throws IOException
  {
    super.writeRequest(new ProgressOutputStream(out, this.listener));
  }
}
