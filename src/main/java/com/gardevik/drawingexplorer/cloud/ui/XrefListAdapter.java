/*
 * Feeds the popup's xrefs list to its list view, reading the popup's field on every call so a
 * reload shows after notifyDataSetChanged. Each row is an XrefItemView bound to the entry, its
 * position and the popup's drawing.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

class XrefListAdapter extends BaseAdapter
{
  final XrefListPopup popup;

  XrefListAdapter(XrefListPopup xrefPopup)
  {
    this.popup = xrefPopup;
  }

  @Override
  public int getCount()
  {
    return this.popup.xrefs.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.popup.xrefs.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Ids are just positions, so the same id can point to a different xref after a reload.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Builds a new row on every call and ignores convertView, so each row binds from scratch. Rows
    // are full width and 70 dp tall.
    XrefItemView itemView = new XrefItemView(this.popup.context, this.popup);
    itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayScale.getInstance().dpToPx(70.0F)));

    itemView.bind((GExternalXrefData)this.popup.xrefs.get(position), position, this.popup.drawing);
    return itemView;
  }
}
