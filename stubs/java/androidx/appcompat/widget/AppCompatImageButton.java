/*
 * Stand-in for androidx.appcompat's AppCompatImageButton (the AndroidX AppCompat library is not served by Maven
 * Central): the framework ImageButton with the same three constructors; the compat tinting it adds on old
 * platforms is not needed here.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AppCompatImageButton extends ImageButton {
    public AppCompatImageButton(Context context) {
        super(context);
    }

    public AppCompatImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
