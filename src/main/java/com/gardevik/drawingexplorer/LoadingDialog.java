/*
 * Progress dialog with a custom layout that shows an animated icon and a message. The views are
 * looked up in onCreate, so they exist only once the dialog is shown.
 */
package com.gardevik.drawingexplorer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog extends ProgressDialog {
	private TextView loadingText;
	private ImageView loadingIcon;
	AnimationDrawable animation;
	private String message;
	public LoadingDialog(Context context, String text) {
		super(context);
		message = text;
	}

	private void initViews() {
		this.setContentView(R.layout.progress_dialog_load);
		loadingText = (TextView) this.findViewById(R.id.loadingTv);
		loadingIcon = (ImageView) this.findViewById(R.id.loadingIv);

	}
	
	private void startLoading() {
		// The icon's background must be an AnimationDrawable or this cast throws, and
		// LoadingAnimStarter reads this field.
		animation = (AnimationDrawable) loadingIcon.getBackground();
		// Posted to the icon, so the animation starts after onCreate has returned.
		loadingIcon.post(new LoadingAnimStarter(this));
		loadingText.setText(message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		startLoading();
	}
	
}
