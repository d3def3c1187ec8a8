/*
 * Clickable button layout with a small marker image that callers show or hide, inflated from
 * view_cloud_btn with a cloud_btn background.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;

// 带红标点的按钮
public class RedPointButton extends RelativeLayout
{
  private ImageView redPoint;

  public RedPointButton(Context ctx)
  {
    super(ctx);
    ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_cloud_btn, this);
    this.redPoint = ((ImageView)findViewById(R.id.ivRedPoint));
    setClickable(true);
    setBackgroundResource(R.drawable.cloud_btn);
  }

  public void hideRedPoint()
  {
    // INVISIBLE keeps the marker's space in the layout, so hiding it does not shift other
    // children.
    this.redPoint.setVisibility(INVISIBLE);
  }

  public void showRedPoint() {
    this.redPoint.setVisibility(VISIBLE);
  }
}
