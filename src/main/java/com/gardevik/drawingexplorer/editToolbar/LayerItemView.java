/*
 * One row of the layer list: a white 18sp name aligned left and a selection icon aligned right,
 * each 10dp from its edge. The constructor builds both children before calling bind, since bind
 * writes to them. LayerListAdapter calls bind again when it recycles a row for another item.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class LayerItemView extends RelativeLayout {
    private TextView nameView;
    private ImageView iconView;
    final LayerListView owner;

    public LayerItemView(LayerListView owner, Context context, LayerItem item) {
        super(context);
        this.owner = owner;
        // Children are centered vertically within the row height set by the adapter.
        setGravity(Gravity.CENTER_VERTICAL);
        initNameView();
        initIconView();
        bind(item);
    }

    private void initNameView() {
        this.nameView = new TextView(getContext());
        this.nameView.setTextColor(Color.WHITE);
        this.nameView.setTextSize(18.0F);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = DisplayScale.getInstance().dpToPx(10.0F);
        addView(this.nameView, params);
    }

    private void initIconView() {
        this.iconView = new ImageView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DisplayScale.getInstance().dpToPx(10.0F);
        addView(this.iconView, params);
    }

    /**
     * The icon is the only marker of selection, switching between the selected and unselected
     * drawables each time the row is bound.
     */
    public void bind(LayerItem item) {
        this.nameView.setText(item.name);
        if (item.selected) {
            this.iconView.setImageResource(R.drawable.layout_selected);
        } else {
            this.iconView.setImageResource(R.drawable.layout_unselected);
        }
    }
}
