/*
 * Stand-in for Glide's RequestBuilder: into() decodes the file with BitmapFactory on the calling
 * thread and shows it in the view. The listener is told of the failure or the ready image first;
 * when it answers true for the image, the view is left as it is.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class RequestBuilder {
    private final Context context;
    private final File file;
    private RequestListener<Drawable> listener;

    RequestBuilder(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public RequestBuilder listener(RequestListener<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public Target<Drawable> into(final ImageView view) {
        Target<Drawable> target = new Target<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource) {
                view.setImageDrawable(resource);
            }
        };
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            if (listener != null) {
                listener.onLoadFailed(new GlideException("Failed to decode " + file), file, target, true);
            }
            return target;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        if (listener == null || !listener.onResourceReady(drawable, file, target, DataSource.LOCAL, true)) {
            target.onResourceReady(drawable);
        }
        return target;
    }
}
