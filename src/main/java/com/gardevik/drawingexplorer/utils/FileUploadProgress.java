package com.gardevik.drawingexplorer.utils;

import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Posts what=0, obj=file name and arg2=-1. arg1 is the progress value, or -1 once progress reaches
 * the file length. For a 1000-byte file, 400 sends 400 and 1000 sends -1. The handler must be
 * non-null.
 */
class FileUploadProgress implements ProgressListener {
    final File file;
    final Handler handler;
    final HttpUtils owner;
    
    
    FileUploadProgress(HttpUtils httputils, final File file, final Handler handler) {
        this.owner= httputils;
        this.file=file;
        this.handler=handler;
    }
    @Override
    public void onProgress(long progress) {
        System.out.println(progress);
        final Message msg=Message.obtain();
        msg.what=0;
        msg.obj=file.getName();
        msg.arg2=-1;
        int arg1=-1;
        if(progress<file.length())
        {
            arg1=(int)progress;
        }
        msg.arg1=arg1;
        handler.sendMessage(msg);
    }
}
