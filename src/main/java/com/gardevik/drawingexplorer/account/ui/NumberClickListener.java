/*
 * Checkbox click handler bound to one row position. It makes that row's value the layout's default
 * sum, which the adapter compares against when it draws rows as checked.
 */
package com.gardevik.drawingexplorer.account.ui;

import android.view.View;

class NumberClickListener implements View.OnClickListener {
	final ChooseNumbersAdapter adapter;
	final int position;
	NumberClickListener(ChooseNumbersAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		this.adapter.layout
				.setDefaultSum((String) this.adapter.layout.numbers
						.get(this.position));
	}
}
