/*
 * Adapts the member view's members list to a ListView, binding each position to a
 * CloudMemberRowView together with the project id.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.cloud.sync.UploadTask;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class MemberListAdapter extends BaseAdapter
{
	final CloudMemberView view;

	MemberListAdapter(CloudMemberView view)
	{
		this.view = view;
	}

	@Override
	public int getCount()
	{
		return this.view.members.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.view.members.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CloudMemberRowView row;
		// A new row is built only when no recycled view is given, and it is 60 dp tall converted
		// to pixels. Recycled views are cast back, so every convertView passed here must be a
		// CloudMemberRowView.
		if (convertView == null)
		{
			row = new CloudMemberRowView(this.view.context, this.view);
			int rowHeight = DisplayScale.getInstance().dpToPx(60.0F);
			row.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
		}
		else row = (CloudMemberRowView) convertView;
		// Each element of members is cast to UploadTask when it is bound.
		row.bindMember((UploadTask) this.view.members.get(position), this.view.project.id);
		return row;
	}
}
