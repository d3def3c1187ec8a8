/*
 * Backs a list view with two lists, projectDirs followed by fileItems, so positions below the
 * project count map to project entries and the rest map to files. Callers fill the lists through
 * the setters, which store the list references, and may sort each list by name. The name checks
 * are case-insensitive linear scans. Rows are DirItemView instances, reused when the list view
 * passes one back.
 */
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

public class DirListAdapter extends BaseAdapter {
  private Context context;
  private List projectDirs;
  private List fileItems;

  public DirListAdapter(Context ctx) {
    this.context = ctx;
    this.projectDirs = new ArrayList();
    this.fileItems = new ArrayList();
  }

  /**
   * Empties the current lists in place; because the setters store references, any list passed to
   * them is emptied too.
   */
  public void clearAll() {
    this.projectDirs.clear();
    this.fileItems.clear();
  }

  public void setProjectDirs(List dirs) {
    this.projectDirs = dirs;
  }

  public boolean containsProjectDir(String name) {
    Iterator iterator = this.projectDirs.iterator();
    // Returns false once the iterator runs out and true on the first entry whose name matches
    // ignoring case, so an empty list gives false.
    do {
      if (!iterator.hasNext())
        return false;
    } while (!((CloudDirItem) iterator.next()).name.equalsIgnoreCase(name));
    return true;
  }

  public void sortItems() {
    Collections.sort(this.projectDirs, new ItemNameComparator());
    Collections.sort(this.fileItems, new ItemNameComparator());
  }

  public void setFileItems(List items) {
    this.fileItems = items;
  }

  public boolean containsFileItem(String name) {
    Iterator iterator = this.fileItems.iterator();
    do {
      if (!iterator.hasNext())
        return false;
    } while (!((CloudDirItem) iterator.next()).name.equalsIgnoreCase(name));
    return true;
  }

  @Override
  public int getCount() {
    return this.projectDirs.size() + this.fileItems.size();
  }

  @Override
  public Object getItem(int position) {
    int dirCount = this.projectDirs.size();
    // Example: with 3 project entries, position 4 returns fileItems.get(1).
    if (position < dirCount)
      return this.projectDirs.get(position);
    return this.fileItems.get(position - dirCount);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DirItemView itemView;
    if (convertView == null) {
      itemView = new DirItemView(this.context);
      // New rows are full width and 50 dp tall; reused rows keep the layout params they already
      // have.
      itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayScale.getInstance().dpToPx(50.0F)));
    } else {
      itemView = (DirItemView) convertView;
    }
    itemView.setDirItem((CloudDirItem) getItem(position));
    return itemView;
  }
}
