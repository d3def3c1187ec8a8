/*
 * Image button with a checked flag that switches its background between a configurable checked
 * color and transparent, and that carries a hint string.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageButton;

public class GToolBarImgButton extends AppCompatImageButton {
    public boolean enabled;
    public boolean checked = false;
    public int checkedBackgroundColor;
    public String hint;

    public GToolBarImgButton(Context context) {
        super(context);
        setClickable(true);
        enabled = true;
        checkedBackgroundColor = Color.TRANSPARENT;
        hint = "";
    }

    /**
     * When checked it shows checkedBackgroundColor, which stays transparent until
     * setCheckedBackgroundColor is called; when unchecked it always resets to transparent.
     */
    public final void updateBackground() {
        if (checked) {
            setBackgroundColor(checkedBackgroundColor);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            postInvalidate();
        }
    }

    public String getHint() {
        return hint;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Repaints only when the flag actually changes.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            updateBackground();
        }
    }

    public void setCheckedBackgroundColor(int color) {
        checkedBackgroundColor = color;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setSrcImage(int id) {
        setImageResource(id);
    }
}
