/*
 * Shows a progress dialog with its own layout, a prompt text and an animated refresh icon, all set
 * up in onCreate.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class RefreshingProgressDialog extends ProgressDialog {

	AnimationDrawable animation;
	private String prompt;
	private TextView promptView;
	private ImageView refreshIcon;

	public RefreshingProgressDialog(Context context, String prompt) {
		super(context);
		// Neither the back key nor an outside touch closes it, so it must be dismissed in code.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		this.prompt = prompt;
	}

	private void initViews() {
		setContentView(R.layout.dialog_cloud_refreshing);
		promptView = (TextView) findViewById(R.id.tvPrompt);
		refreshIcon = (ImageView) findViewById(R.id.ivRefreshing);
	}

	private void startRefreshAnimation() {
		// The icon's background in the layout must be an AnimationDrawable, or this cast fails.
		// The field is set before posting because AnimationStartRunnable reads it.
		animation = (AnimationDrawable) refreshIcon.getBackground();
		// start the animation once the view is attached
		refreshIcon.post(new AnimationStartRunnable(this));
		promptView.setText(prompt);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, since startRefreshAnimation uses the views it looks up.
		initViews();
		startRefreshAnimation();
	}
}
