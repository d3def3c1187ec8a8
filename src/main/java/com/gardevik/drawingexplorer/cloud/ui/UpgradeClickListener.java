/*
 * Upgrade button of a normal project row. If CloudProjectItemView.checkLogin passes, it sends the
 * superProjectUpgrade broadcast with the row's project id under "projectId", the same broadcast
 * the menu's upgrade action sends.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class UpgradeClickListener implements View.OnClickListener
{
	final CloudProjectItemView itemView;

	UpgradeClickListener(CloudProjectItemView itemView)
	{
		this.itemView = itemView;
	}

	@Override
	public void onClick(View v)
	{
		if(itemView.checkLogin()){
			Context context = itemView.getContext();
			Intent mIntent=new Intent("com.gardevik.drawingviewer.superProjectUpgrade");
			mIntent.putExtra("projectId", itemView.project.id);
			context.sendBroadcast(mIntent);
		}
		
	}
}
