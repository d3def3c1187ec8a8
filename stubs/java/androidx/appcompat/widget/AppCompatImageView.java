/*
 * Stand-in for androidx.appcompat's AppCompatImageView (the AndroidX AppCompat library is not served by Maven
 * Central): the framework ImageView with the same three constructors; the compat tinting it adds on old
 * platforms is not needed here.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
