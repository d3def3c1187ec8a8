/*
 * Settings row that inflates a layout holding a title, a detail line and a switch, and offers
 * setters that forward to those children. The constructor stores the child references, and every
 * setter writes through them.
 */
package com.gardevik.drawingexplorer.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class SettingSwitchItemView extends RelativeLayout {

	public TextView titleView;
	public TextView detailView;
	public Switch switchView;
	
	public SettingSwitchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children to this view. The
		// returned view is therefore this layout itself, and the lookups below search its
		// children.
		View view = inflater.inflate(R.layout.setting_switch_item_layout, this);
		
 		titleView = (TextView)view.findViewById(R.id.title);
		detailView = (TextView)view.findViewById(R.id.detail);
		switchView = (Switch)view.findViewById(R.id.sw_toggle_control);
	}
	
	public void setChecked(boolean checked){
		switchView.setChecked(checked);
	}
	
	public void setDetail(int detail){
		detailView.setText(detail);
		// Setting detail text also makes the detail line visible, whatever visibility it had
		// before.
		detailView.setVisibility(View.VISIBLE);
	}
	
	public void setSwitchChackedChangedListener(CompoundButton.OnCheckedChangeListener listener){
		switchView.setOnCheckedChangeListener(listener);
	}
	
	public void setTitle(int title){
		titleView.setText(title);
	}

}
