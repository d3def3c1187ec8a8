/*
 * Stand-in for Glide's entry point (the image-loading library is not on the class path): with()
 * gives a RequestManager that decodes local image files with BitmapFactory.
 */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
