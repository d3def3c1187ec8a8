/*
 * A clickable button whose layout holds one icon; hideIcon and showIcon switch that icon's
 * visibility while the button itself stays usable.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;

public class GCloudFuncsButton extends RelativeLayout {

	ImageView iconView;

	public GCloudFuncsButton(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.kanban_file_tree_funcs_button_view, this);
		iconView = (ImageView) this.findViewById(R.id.fileOperationsButton);
		this.setClickable(true);
		setBackgroundResource(R.drawable.button_style_kanban);
	}

    public void hideIcon() {
        // INVISIBLE rather than GONE keeps the icon's space, so the button's size does not change.
        iconView.setVisibility(INVISIBLE);
    }

    public void showIcon() {
        iconView.setVisibility(VISIBLE);
    }
}
