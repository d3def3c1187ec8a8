/*
 * Caches the views of one recommended-app row; it is stored as the row view's tag so recycled rows
 * skip the lookups.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
	TextView nameView;
	TextView descView;
	ImageView iconView;
	Button downloadButton;
	final RecommendAppAdapter owner;
	AppViewHolder(RecommendAppAdapter adapter) {
		this.owner = adapter;
	}
}
