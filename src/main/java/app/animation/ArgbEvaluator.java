/*
 * Interpolates packed ARGB colors for Android animators. Alpha is blended linearly, while red,
 * green and blue are raised to the power 2.2 before blending and to 1/2.2 afterwards, so the mix
 * happens on linearized values. One shared instance is exposed through the static field and
 * getInstance().
 */
package app.animation;

import android.animation.TypeEvaluator;

import androidx.annotation.NonNull;

public class ArgbEvaluator implements TypeEvaluator<Integer> {
    public static final ArgbEvaluator instance = new ArgbEvaluator();

    @NonNull
    public static ArgbEvaluator getInstance() {
        return instance;
    }

    @Override
    @NonNull
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Each channel is shifted down to its byte, masked to 0..255 and scaled to 0..1. For
        // example, halfway between channel 0 and 255 gives linear 0.5, and 0.5^(1/2.2)·255 ≈ 186
        // rather than 128.
        float startA = (startValue >> 24 & 255) / 255.0F;
        float startR = (float)Math.pow((double)((float)(startValue >> 16 & 255) / 255.0F), 2.2D);
        float startG = (float)Math.pow((double)((float)(startValue >> 8 & 255) / 255.0F), 2.2D);
        float startB = (float)Math.pow((double)((float)(startValue & 255) / 255.0F), 2.2D);
        float endA = (endValue >> 24 & 255) / 255.0F;
        float endR = (float)Math.pow((double)((float)(endValue >> 16 & 255) / 255.0F), 2.2D);
        float endG = (float)Math.pow((double)((float)(endValue >> 8 & 255) / 255.0F), 2.2D);
        float endB = (float)Math.pow((double)((float)(endValue & 255) / 255.0F), 2.2D);
        float a = startA + fraction * (endA - startA);
        float r = startR + fraction * (endR - startR);
        float g = startG + fraction * (endG - startG);
        float b = startB + fraction * (endB - startB);
        a *= 255.0F;
        r = (float)Math.pow((double)r, 0.45454545454545453D) * 255.0F;
        g = (float)Math.pow((double)g, 0.45454545454545453D) * 255.0F;
        b = (float)Math.pow((double)b, 0.45454545454545453D) * 255.0F;
        // The rounded channels are packed back in A, R, G, B byte order, so alpha 255 gives a
        // negative int, which is the usual packed-color form.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
