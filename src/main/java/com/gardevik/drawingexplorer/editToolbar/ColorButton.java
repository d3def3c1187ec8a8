/*
 * An ImageView that carries a public color value and a reference to the GColorButtonsView it was
 * built for.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.widget.ImageView;

class ColorButton extends ImageView {
    public int color;
    final GColorButtonsView buttonsView;

    public ColorButton(GColorButtonsView buttonsView, Context context) {
        super(context);
        this.buttonsView = buttonsView;
    }
}
