/*
 * Backs the recycle bin list with two lists, folders and files, which together act as one sequence
 * with all folders first. populateList adds the items, and the listeners read them through
 * getItem, getSelectedItems and getAllItems. getView shows them as RecycleFileItemView rows and
 * reuses rows it is given.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.List;

class RecycleFileAdapter extends BaseAdapter
{
	final CloudRecycleBinDialog dialog;
	
	private List folders;
	private List files;
	
	RecycleFileAdapter(CloudRecycleBinDialog dialog)
	{	folders = new ArrayList();
		files = new ArrayList();

		this.dialog = dialog;
	}
	
	/**
	 * Returns a new list in display order, folders then files, so later selection changes do not
	 * alter which items it contains.
	 */
	public List getSelectedItems()
	{	List selected = new ArrayList();

		for (int i = 0; i < folders.size(); i++)
		{	RecycleFileItem item = (RecycleFileItem) folders.get(i);
			if (item.selected)
			{	selected.add(item);
			}
		}

		for (int i = 0; i < files.size(); i++)
		{	RecycleFileItem item = (RecycleFileItem) files.get(i);
			if (item.selected)
			{	selected.add(item);
			}
		}
		
		return selected;
	}
	
	public void addItem(RecycleFileItem item)
	{	if (item.isFolder)
		{	folders.add(item);
		}
		else
		{	files.add(item);
		}
	}
	
	/**
	 * Also a new list, but the items in it are the same objects the adapter holds.
	 */
	public List getAllItems()
	{	List allItems = new ArrayList();
		
		allItems.addAll(folders);
		allItems.addAll(files);
		
		return allItems;
	}

	@Override
	public int getCount()
	{	return folders.size() + files.size();
	}

	@Override
	public Object getItem(int position)
	{	int firstListLength = folders.size();
		// Example: with 3 folders, position 1 is folders.get(1) and position 4 is files.get(1).
		return position < firstListLength ? folders.get(position) : files.get(position - firstListLength);
	}

	@Override
	public long getItemId(int position)
	{	return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{	RecycleFileItemView itemView;

		// A row is created only when the list has none to recycle. A reused row is rebound to the
		// item at this position, which updates its icon and checkbox.
		if (convertView == null)
		{	itemView = new RecycleFileItemView(dialog, dialog.context);
			int height = DisplayScale.getInstance().dpToPx(60.0F);
			itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		}
		else
		{	itemView = (RecycleFileItemView)convertView;
		}

		itemView.bindItem((RecycleFileItem) getItem(position));

		return itemView;
	}

}
