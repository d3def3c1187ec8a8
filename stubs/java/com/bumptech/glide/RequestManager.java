/*
 * Stand-in for Glide's RequestManager: starts a request for a local file.
 */
package com.bumptech.glide;

import android.content.Context;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(File file) {
        return new RequestBuilder(context, file);
    }
}
