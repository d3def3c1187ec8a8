/*
 * One row of the recycle bin list, inflated from its own layout. bindItem copies an item's folder
 * flag, selection, name, time and size text into the row's child views.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

class RecycleFileItemView extends RelativeLayout
{
	final CloudRecycleBinDialog dialog;
	private RecycleFileItem item;
	
	public RecycleFileItemView(CloudRecycleBinDialog dialog, Context context)
	{	super(context);
		this.dialog = dialog;
		
		// Inflating with this as the root attaches the layout's views to this row, which is where
		// the findViewById calls in bindItem look for them.
		LayoutInflater.from(context).inflate(R.layout.view_cloud_recycle_file_item, this);
	}
	
	public void bindItem(RecycleFileItem item)
	{	this.item = item;
		
		// The views are looked up on every bind, so a recycled row works for whatever item it is
		// given.
		ImageView selectImage = (ImageView)this.findViewById(R.id.ivSelect);
		ImageView fileImage = (ImageView)this.findViewById(R.id.ivFile);
		TextView fileName = (TextView)this.findViewById(R.id.tvCloudFileName);
		TextView createTime = (TextView)this.findViewById(R.id.tvCloudCreateTime);
		TextView fileSize = (TextView)this.findViewById(R.id.tvCloudFileSize);
		
		if (this.item.isFolder)
		{	fileImage.setImageResource(R.drawable.icon_folder);
		}
		else
		{	fileImage.setImageResource(R.drawable.icon_file);
		}

		if (this.item.selected)
		{	selectImage.setImageResource(R.drawable.ic_checkbox_checked);
		}
		else
		{	selectImage.setImageResource(R.drawable.ic_checkbox);
		}
		
		fileName.setText(this.item.fileName);
		createTime.setText(this.item.createTime);
		fileSize.setText(this.item.sizeText);


	}
}
