package com.gardevik.drawingexplorer.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Posts what=0, obj=file name and arg2=-1. arg1 is the bytes of the request sent so far, part
 * headers included, or -1 once the whole request is sent. The handler must be non-null.
 */
class FileUploadProgress implements ProgressListener {
    final File file;
    final Handler handler;
    final HttpUtils owner;
    final PostMethod post;
    
    
    FileUploadProgress(HttpUtils httputils, final File file, final Handler handler, PostMethod post) {
        this.owner= httputils;
        this.file=file;
        this.handler=handler;
        this.post=post;
    }
    @Override
    public void onProgress(long progress) {
        System.out.println(progress);
        final Message msg=Message.obtain();
        msg.what=0;
        msg.obj=file.getName();
        msg.arg2=-1;
        int arg1=-1;
        if(progress<post.getRequestEntity().getContentLength())
        {
            arg1=(int)progress;
        }
        msg.arg1=arg1;
        handler.sendMessage(msg);
    }
}
