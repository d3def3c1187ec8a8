package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One list with project dirs first, then file items.
 */
public class DirListAdapter extends BaseAdapter {
  private Context context;
  private List projectDirs;
  private List fileItems;

  public DirListAdapter(Context paramContext) {
    this.context = paramContext;
    this.projectDirs = new ArrayList();
    this.fileItems = new ArrayList();
  }

  public void clearAll() {
    this.projectDirs.clear();
    this.fileItems.clear();
  }

  public void setProjectDirs(List paramList) {
    // Keeps the caller's list itself, so clearAll later empties that same list.
    this.projectDirs = paramList;
  }

  /**
   * Name match ignores case. Every item must be a CloudDirItem, or the cast throws.
   */
  public boolean containsProjectDir(String paramString) {
    Iterator localIterator = this.projectDirs.iterator();
    do {
      if (!localIterator.hasNext())
        return false;
    } while (!((CloudDirItem) localIterator.next()).name.equalsIgnoreCase(paramString));
    return true;
  }

  /**
   * Each group is sorted on its own, so dirs always stay ahead of files.
   */
  public void sortItems() {
    Collections.sort(this.projectDirs, new ItemNameComparator());
    Collections.sort(this.fileItems, new ItemNameComparator());
  }

  public void setFileItems(List paramList) {
    this.fileItems = paramList;
  }

  public boolean containsFileItem(String paramString) {
    Iterator localIterator = this.fileItems.iterator();
    do {
      if (!localIterator.hasNext())
        return false;
    } while (!((CloudDirItem) localIterator.next()).name.equalsIgnoreCase(paramString));
    return true;
  }

  @Override
  public int getCount() {
    return this.projectDirs.size() + this.fileItems.size();
  }

  @Override
  public Object getItem(int paramInt) {
    // With 3 dirs and 2 files, position 4 maps to fileItems[1].
    int i = this.projectDirs.size();
    if (paramInt < i)
      return this.projectDirs.get(paramInt);
    return this.fileItems.get(paramInt - i);
  }

  @Override
  public long getItemId(int paramInt) {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    DirItemView localDirItemView;
    // Recycled rows are reused. Only new rows get layout params: full width, 50 dp tall.
    if (paramView == null) {
      localDirItemView = new DirItemView(this.context);
      int i = DisplayScale.getInstance().dpToPx(50.0F);
      localDirItemView.setLayoutParams(new AbsListView.LayoutParams(-1, i));
    } else {
      localDirItemView = (DirItemView) paramView;
    }
    localDirItemView.setDirItem((CloudDirItem) getItem(paramInt));
    return localDirItemView;
  }
}
