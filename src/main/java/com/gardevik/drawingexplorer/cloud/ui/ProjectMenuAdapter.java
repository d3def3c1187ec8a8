/*
 * Supplies the rows of the project menu. It picks a list of action ids depending on whether the
 * project is super, and maps each id to a title string and an icon. getItemId returns the action
 * id at a position, and ListView hands that id to ProjectMenuPopup.onItemClick, so the popup
 * branches on id rather than on position. getView builds a new row on every call.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class ProjectMenuAdapter extends BaseAdapter
{
	/**
	 * Both maps are keyed by action id, not by row position.
	 */
	private SparseIntArray titles;
	private SparseIntArray icons;
	final ProjectMenuPopup menu;
	Context context;
	/**
	 * Menu row order. Super projects show rename, expand, renew, delete, exit and setting; normal
	 * projects show rename, upgrade, delete, exit and setting.
	 */
	int[] itemIds;
	
	public ProjectMenuAdapter(ProjectMenuPopup menu,Context context)
	{
		super();
		this.menu=menu;
		this.context = context;
		initItems();
	}
	
	// 菜单项编号与 ProjectMenuPopup 中的 ACTION_* 常量一致
	private void initItems()
	{
		if(this.menu.project.isSuperProject)
		{
			// Example: for a super project, position 1 maps to id 4, so that row shows
			// expandProject and a click on it runs ACTION_EXPAND.
			itemIds = new int[] { 0, 4, 5, 1, 2, 6 };
		}
		else
		{
			itemIds = new int[] { 0, 3, 1, 2, 6 };
		}
		titles = new SparseIntArray();
		titles.append(0, R.string.renameProject);
		titles.append(1, R.string.deleteProject);
		titles.append(2, R.string.exitProject);
		titles.append(4, R.string.expandProject);
		titles.append(5, R.string.renewProject);
		titles.append(3, R.string.upgradeProject);
		titles.append(6, R.string.projectSetting);
		icons = new SparseIntArray();
		icons.append(0, R.drawable.cloud_rename);
		icons.append(1, R.drawable.cloud_delete);
		icons.append(2, R.drawable.cloud_exit);
		icons.append(4, R.drawable.cloud_expand);
		icons.append(5, R.drawable.cloud_renew);
		icons.append(3, R.drawable.cloud_upgrade);
		icons.append(6, R.drawable.cloud_setting);
	}
	
	@Override
	public int getCount()
	{
		return itemIds.length;
	}

	@Override
	public Object getItem(int position)
	{
		// No item object is offered; callers read the action from getItemId.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return itemIds[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout layout = null;
		// An out-of-range position returns null without building a view.
		if (position < 0 || position >= itemIds.length)
		{
			return layout;
		}
		final int ITEM_PADDING_DP = 5;
		final int ICON_SIZE_DP = 25;
		final int PADDING = DisplayScale.getInstance().dpToPx(ITEM_PADDING_DP);
		ImageView icon;
		TextView title;

		// convertView is ignored, so every call creates a new layout, icon and title.
		layout = new LinearLayout(context);
		// The 48 dp row height matches ITEM_HEIGHT in ProjectMenuPopup.
		int itemHeight = DisplayScale.getInstance().dpToPx(48);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(PADDING, PADDING, 0, PADDING);
		layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

		icon = new ImageView(context);
		// The default -1 marks an id with no entry; in that case the icon or the title is left
		// empty.
		int iconRes = icons.get((int) getItemId(position), -1);
		if (iconRes != -1)
		{
			icon.setImageResource(iconRes);
		}
		int iconSize = DisplayScale.getInstance().dpToPx(ICON_SIZE_DP);
		icon.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));
		layout.addView(icon);

		title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextSize(16);
		title.setTextColor(Color.BLACK);
		title.setPadding(PADDING, 0, 0, 0);
		int titleRes = titles.get((int) getItemId(position), -1);
		if (titleRes != -1)
		{
			title.setText(titleRes);
		}
		layout.addView(title);

		return layout;
	}
}
