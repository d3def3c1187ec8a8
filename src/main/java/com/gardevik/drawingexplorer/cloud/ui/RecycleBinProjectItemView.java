/*
 * One row of the recycle bin list, inflated from its own layout once per view. The adapter calls
 * bind each time the row shows an item, which can be a different item when the row is recycled.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

class RecycleBinProjectItemView extends RelativeLayout {
	final RecycleBinDialog dialog;
	private RecycleBinProjectItem item;
	
	public RecycleBinProjectItemView(RecycleBinDialog recyclebindialog,
			Context context) {
		super(context);
		dialog = recyclebindialog;
		LayoutInflater.from(context).inflate(R.layout.view_cloud_recycle_project_item, this);
	}
	
	public void bind(RecycleBinProjectItem item) {
		this.item = item;
		
		// Child views are looked up on every bind rather than cached.
		ImageView selectIcon = ((ImageView)findViewById(R.id.ivSelect));
		TextView projectNameText = ((TextView)findViewById(R.id.tvProjectName));
		TextView memberCountText = ((TextView)findViewById(R.id.tvMemberCount));
		TextView drawingCountText = ((TextView)findViewById(R.id.tvDrawingCount));
		TextView createTimeText = ((TextView)findViewById(R.id.tvCreateTime));
		
		projectNameText.setText(this.item.projectName);
		// The counts are ints, so they are turned into strings before setText.
		memberCountText.setText(String.valueOf(this.item.memberCount));
		drawingCountText.setText(String.valueOf(this.item.drawingCount));
		createTimeText.setText(this.item.createTime);
		
		// The checkbox is set both ways because a recycled row may still show the previous item's
		// state.
		if(this.item.selected) {
			selectIcon.setImageResource(R.drawable.ic_checkbox_checked);
		} else {
			selectIcon.setImageResource(R.drawable.ic_checkbox);
		}
	}
}
