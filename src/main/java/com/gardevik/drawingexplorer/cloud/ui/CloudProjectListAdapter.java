/*
 * Holds the user's cloud projects in one list for a ListView. Add, delete, clear and sort do not
 * notify the view, so callers such as the editor popup call notifyDataSetChanged afterwards.
 * containProject gives a case-insensitive name check that runs before a rename. getView copies
 * each item into a CloudProject for the row view.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CloudProjectListAdapter extends BaseAdapter {
	private Context context;
	private List<CloudProjectItem> itemList;

	public CloudProjectListAdapter(Context context) {
		this.context = context;
		itemList = new LinkedList<CloudProjectItem>();
	}

	/**
	 * Linear and case-insensitive: "Plan" matches "PLAN". Every item's Name must be non-null.
	 */
	public boolean containProject(String projectName) {
		for (CloudProjectItem item : itemList) {
			if (item.Name.equalsIgnoreCase(projectName))
				return true;
		}

		return false;
	}

	public void clearItems() {
		itemList.clear();
	}

	public void addItem(CloudProjectItem item) {
		itemList.add(item);
	}

	public void deleteItem(CloudProjectItem item) {
		itemList.remove(item);
	}

	/**
	 * Reorders in place with CloudItemComparator. Because ids are positions, ids change after
	 * sorting.
	 */
	public void sort() {
		Collections.sort(itemList, new CloudItemComparator());
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows get a fixed 65dp height. Recycled rows keep theirs.
		if (convertView == null) {
			convertView = new CloudProjectItemView(context, parent);

			int itemHeight = GScreenAdapter.instance().dip2px(65);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
			convertView.setLayoutParams(lp);
		}

		// 准备展示内容
		CloudProjectItemView view = (CloudProjectItemView) convertView;
		// The row view shows a CloudProject, so the item's values are copied into one.
		CloudProjectItem item = itemList.get(position);
		CloudProject project = new CloudProject();
		project.id = item.Id;
		project.name = item.Name;
		project.createTime = item.CreateTime;
		project.rootCatalogueId = item.RootDirId;
		project.memberCount = item.MemberCount;
		project.drawingCount = item.DrawingCount;
		view.setProjectItem(project);

		return view;
	}
}
