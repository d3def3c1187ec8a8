/*
 * Supplies inline images for Html-formatted text in the cloud file view, each scaled to a 24 dp
 * square.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class CloudImageGetter implements Html.ImageGetter {
    final CloudFileView fileView;

    CloudImageGetter(CloudFileView view) {
        fileView = view;
    }

    // The source is a drawable resource id written as text.
    @Override
    public Drawable getDrawable(String source) {
        // A source that is not a plain integer makes parseInt throw NumberFormatException, which
        // propagates to the Html caller.
        int i = Integer.parseInt(source);
        Drawable drawable = fileView.getResources().getDrawable(i);
        i = DisplayScale.getInstance().dpToPx(24F);
        drawable.setBounds(0, 0, i, i);
        return drawable;
    }
}
