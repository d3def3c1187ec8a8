/*
 * Click listener that holds a PersonalCenterView; onClick ignores the clicked view and takes no
 * action.
 */
package com.gardevik.drawingexplorer.activity;

import android.view.View;

class PersonalCenterClickListener implements View.OnClickListener {
	final PersonalCenterView view;

	PersonalCenterClickListener(PersonalCenterView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		
	}
}
