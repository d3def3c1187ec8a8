package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

/**
 * Reads popup.xrefs live, so refresh needs only notifyDataSetChanged.
 */
class XrefListAdapter extends BaseAdapter
{
  final XrefListPopup popup;

  XrefListAdapter(XrefListPopup paramXrefListPopup)
  {
    this.popup = paramXrefListPopup;
  }

  @Override
  public int getCount()
  {
    return this.popup.xrefs.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    return this.popup.xrefs.get(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    // The id is the position, so ids change when the list changes.
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
    // Builds a new row on every call and ignores convertView, so each row binds from scratch. Rows
    // are full width (-1) and 70 dp tall.
    XrefItemView localXrefItemView = new XrefItemView(this.popup.context, this.popup);
    int i = DisplayScale.getInstance().dpToPx(70.0F);
    localXrefItemView.setLayoutParams(new AbsListView.LayoutParams(-1, i));

    localXrefItemView.bind((GExternalXrefData)this.popup.xrefs.get(paramInt), paramInt, this.popup.drawing);
    return localXrefItemView;
  }
}
