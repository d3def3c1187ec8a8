/*
 * Click handler for color buttons: forwards the click to the owner's buttonClickListener when one
 * is set, then marks only the clicked view as selected.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.gardevik.drawingexplorer.R;

class ColorButtonClickListener implements View.OnClickListener {
    final GColorButtonsView buttonsView;

    ColorButtonClickListener(GColorButtonsView buttonsView) {
        this.buttonsView = buttonsView;
    }

    @Override
    public void onClick(View v) {
        if (this.buttonsView.buttonClickListener != null) {
            this.buttonsView.buttonClickListener.onClick(v);
        }
        // Clearing every button's background first means the selected drawable is left on the
        // clicked view alone.
        int n = 0;
        while (n < this.buttonsView.buttons.size()) {
            ((ImageView) this.buttonsView.buttons.get(n)).setBackgroundColor(Color.TRANSPARENT);
            ++n;
        }
        v.setBackgroundResource(R.drawable.btn_color_selected);
    }
}
