/*
 * Stand-in for Glide's Target: what receives the loaded image.
 */
package com.bumptech.glide.request.target;

public interface Target<R> {
    void onResourceReady(R resource);
}
