/*
 * A RelativeLayout menu entry that inflates an icon-and-title layout into itself and exposes both
 * views, with setters taking resource ids.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GMenuItemButton extends RelativeLayout {

    public ImageView iconView;
    public TextView titleView;

    public GMenuItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children directly, so the findViewById
        // calls below find them.
        inflater.inflate(R.layout.g_menuitem_widget_layout, this);

        iconView = (ImageView)findViewById(R.id.imageview_icon);
        titleView = (TextView)findViewById(R.id.textview_title);

        // Applies the ripple drawable as the touch feedback for the whole item.
        setBackgroundResource(R.drawable.white_ripple_no_bound);
    }

    public void setIconSrc(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }
}
