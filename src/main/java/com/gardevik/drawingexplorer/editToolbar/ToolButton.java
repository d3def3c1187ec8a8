/*
 * Image button with a checked state that swaps its background between a settable checked color and
 * transparent; it also keeps a hint string and the image resource id it shows.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.widget.ImageButton;

// Button in EditToolbar.
public class ToolButton extends ImageButton {
    protected String hint;
    protected boolean checked = false;
    protected int srcImageRes;

    /**
     * Defaults to 0, which is transparent, so checking the button shows no change until
     * setCheckedBackgroundColor is called.
     */
    private int checkedBackgroundColor;
    public boolean selectable;

    public ToolButton(Context context) {
        super(context);
        setClickable(true);
        this.selectable = true;

        this.checkedBackgroundColor = 0xFFFFFFFF & 0;
        this.hint = "";
    }

    public boolean isChecked() {
        return checked;
    }

    public String getHint() {
        return hint;
    }

    /**
     * The background is repainted only when the state actually changes, so repeated calls with the
     * same value do nothing.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            applyBackground();
        }
    }

    public void setCheckedBackgroundColor(int color) {
        this.checkedBackgroundColor = color;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


    public void setSrcImage(int imageId) {
        srcImageRes = imageId;
        setImageResource(imageId);
    }

    private void applyBackground() {
        if (checked) {
            setBackgroundColor(checkedBackgroundColor);
        } else {
            setBackgroundColor(0xFFFFFFFF & 0);
            postInvalidate();
        }
    }
}
