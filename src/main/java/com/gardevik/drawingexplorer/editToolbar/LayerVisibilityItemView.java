/*
 * One row of the layer list: a 20 dp color swatch, a visibility icon and a white layer name, laid
 * out horizontally and centered vertically. The constructor builds the three child views once.
 * bindLayer then fills them from a GLayerData, and LayerAdapter calls it again whenever a row is
 * recycled.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.GLayerData;

// class of 图层列表item
class LayerVisibilityItemView extends LinearLayout {
    final LayerVisibilityListView listView;
    private View colorSwatch;
    private ImageView visibilityIcon;
    private int padding;
    private TextView nameText;

    public LayerVisibilityItemView(LayerVisibilityListView listView, Context context, GLayerData data) {
        super(context);
        this.listView = listView;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        this.padding = DisplayScale.getInstance().dpToPx(3.0f);
        // Gives 3 dp of vertical padding and twice that, 6 dp, on the left and right.
        setPadding(this.padding * 2, this.padding, this.padding * 2, this.padding);
        initSwatch();
        initIcon();
        initName();
        // Binding must come after the init calls, since bindLayer writes into the views they
        // create.
        bindLayer(data);
    }

    private void initSwatch() {
        this.colorSwatch = new View(getContext());
        int colorSize = DisplayScale.getInstance().dpToPx(20.0f);
        LayoutParams params = new LayoutParams(colorSize, colorSize);
        addView(this.colorSwatch, params);
    }

    private void initIcon() {
        this.visibilityIcon = new ImageView(getContext());
        LayoutParams params = new LayoutParams(-2, -2);
        addView(this.visibilityIcon, params);
    }

    private void initName() {
        this.nameText = new TextView(getContext());
        this.nameText.setTextColor(Color.WHITE);
        this.nameText.setTextSize(18.0f);
        LayoutParams params = new LayoutParams(-2, -2);
        addView(this.nameText, params);
    }

    public void bindLayer(GLayerData data) {
        // The layer color keeps red in the lowest byte, then green, then blue; for example,
        // 0x00FF8040 gives r=0x40, g=0x80 and b=0xFF, and Color.rgb makes the result fully opaque.
        int r = data.color & 255;
        int g = (data.color >> 8) & 255;
        int b = (data.color >> 16) & 255;
        this.colorSwatch.setBackgroundColor(Color.rgb(r, g, b));
        if (data.isVisible) {
            this.visibilityIcon.setImageResource(R.drawable.layer_visible);
        } else {
            this.visibilityIcon.setImageResource(R.drawable.layer_invisible);
        }
        this.nameText.setText(data.name);
    }
}
