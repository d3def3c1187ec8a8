/*
 * Supplies list rows for a ChooseNumbersLayout and reads the values, the inflater, the default
 * position and value, and the chosen-value listener straight from that layout's fields. Each row's
 * checkbox gets a NumberClickListener that writes the row's value back as the layout's default
 * sum. Rendering a checked row reports its value to the listener.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

/**
 * Adapter over layout.numbers. The row at layout.defaultPosition, or whose string equals
 * layout.defaultSum, is drawn checked with its icon visible.
 */
class ChooseNumbersAdapter extends BaseAdapter {
	final ChooseNumbersLayout layout;

	ChooseNumbersAdapter(ChooseNumbersLayout layout) {
		this.layout = layout;
	}

	public int getCount() {
		return layout.numbers.size();
	}

	public Object getItem(int position) {
		return layout.numbers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NumberViewHolder holder;
		// Only fresh rows are inflated, with their views cached in a NumberViewHolder tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			holder = new NumberViewHolder(this);
			convertView = layout.inflater.inflate(
					R.layout.common_number_list_item, parent, false);
			holder.numberView = ((TextView) convertView
					.findViewById(R.id.tv_number));
			holder.checkBox = ((CheckBox) convertView
					.findViewById(R.id.cb_selected));
			holder.selectedIcon = ((ImageView) convertView
					.findViewById(R.id.img_numberchoose));
			convertView.setTag(holder);
		} else {
			holder = (NumberViewHolder) convertView.getTag();
		}
		holder.numberView.setText((CharSequence) layout.numbers
				.get(position));
		// A new listener is created on each bind, so the position stays correct when a row view is
		// recycled.
		holder.checkBox.setOnClickListener(new NumberClickListener(this,
				position));
		if ((layout.numbers != null)
				&& (position == layout.defaultPosition || ((String) layout.numbers
						.get(position)).equals(layout.defaultSum))) {
			holder.checkBox.setChecked(true);
			holder.selectedIcon.setVisibility(View.VISIBLE);
			// The listener fires on every bind of a checked row, not only on a click.
			if (layout.listener != null)
				layout.listener
						.onNumberChosen((String) layout.numbers.get(position));
		} else {
			holder.checkBox.setChecked(false);
			holder.selectedIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
