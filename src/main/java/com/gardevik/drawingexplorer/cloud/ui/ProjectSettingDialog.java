/*
 * Small dialog for one project's sharing setting. The constructor inflates the layout and sizes
 * the window. initViews then reads the current setting from CloudFileManager into shared and wires
 * the close icon and the share row. ShareToggleClickListener flips shared and calls
 * updateShareIcon to redraw the checkbox.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class ProjectSettingDialog extends Dialog {
	
	boolean shared;
	private View contentView;
	String projectId;
	private LinearLayout shareStateLayout;
	
	public ProjectSettingDialog(Context context, String projectId) {
		super(context);
		this.projectId = projectId;
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		// The title feature has to be requested before setContentView below, because Android
		// accepts window features only before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_projectsetting, null);
		// A color of 0 is fully transparent, so only the inflated layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = DisplayScale.getInstance().dpToPx(300.0f);
		lp.height = DisplayScale.getInstance().dpToPx(200.0f);
		
		initViews();
	}
	
	private void initViews() {
		ImageView closeIcon = (ImageView)contentView.findViewById(R.id.ivClose);
		closeIcon.setOnClickListener(new CloseSettingClickListener(this));
		
		// shared must be set before updateShareIcon, which draws the checkbox from it.
		shared = CloudFileManager.getInstance().isSettingEnabled(projectId);
		updateShareIcon();
		
		shareStateLayout = (LinearLayout)contentView.findViewById(R.id.llShareState);
		shareStateLayout.setOnClickListener(new ShareToggleClickListener(this));
	}
	
	/**
	 * Looks up the checkbox on each call and shows it checked when shared is true.
	 */
	final void updateShareIcon() {
		ImageView shareSelected = 
			(ImageView)contentView.findViewById(R.id.ivShareSelected);
		if(shared) {
			shareSelected.setImageResource(R.drawable.ic_checkbox_checked);
		} else {
			shareSelected.setImageResource(R.drawable.ic_checkbox);
		}
	}
}
