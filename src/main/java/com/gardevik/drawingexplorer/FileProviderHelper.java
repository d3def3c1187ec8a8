package com.gardevik.drawingexplorer;

import android.content.Context;
import android.net.Uri;

import app.drawing.main.FileUris;

import java.io.File;

/**
 * The Uri under which the file managers (local and cloud) share a file with another app. The
 * same job as FileUris, which it hands on to.
 */
public final class FileProviderHelper {
    private FileProviderHelper() {
    }

    public static Uri getFileUri(Context context, File file) {
        return FileUris.getUriForFile(context, file);
    }
}
