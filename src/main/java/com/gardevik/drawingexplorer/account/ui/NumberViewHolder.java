/*
 * Caches a number row's text, checkbox and selected icon; it is kept as the row view's tag so the
 * row can be reused.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NumberViewHolder {
	TextView numberView;
	CheckBox checkBox;
	ImageView selectedIcon;
	final ChooseNumbersAdapter adapter;

	NumberViewHolder(ChooseNumbersAdapter adapter) {
		this.adapter = adapter;
	}
}
