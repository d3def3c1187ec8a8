/*
 * Popup window listing a drawing's external references. The constructor sizes it to the screen,
 * inflates the content and loads the xrefs from the drawing. It then attaches an adapter and a
 * close handler. refresh reloads the list in place and notifies the adapter, and the adapter reads
 * the list field each time.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;

import java.util.ArrayList;
import java.util.List;

// 参照列表
public class XrefListPopup extends PopupWindow {

  Context context;
  // DWG图档类
  DrawingScene drawing;
  List xrefs;
  private LayoutInflater inflater;
  private XrefListAdapter adapter;

  public XrefListPopup(Context ctx, DrawingScene scene) {
    super(ctx);
    this.context = ctx;
    this.drawing = scene;
    this.setPopupSize(ctx);
    this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View contentView = this.inflater.inflate(R.layout.view_cloud_xref, null);
    this.setContentView(contentView);
    this.setFocusable(true);
    // loadXrefs runs before the adapter is created, so the first getCount already sees the loaded
    // list.
    this.loadXrefs();
    this.adapter = new XrefListAdapter(this);
    ((ListView) contentView.findViewById(R.id.lvFiles)).setAdapter(this.adapter);
    ((ImageView) contentView.findViewById(R.id.btnClose)).setOnClickListener(new PopupCloseListener(this));
  }

  private void setPopupSize(Context ctx) {
    WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics metrics = new DisplayMetrics();
    windowManager.getDefaultDisplay().getMetrics(metrics);
    this.setWidth(metrics.widthPixels);
    // Width is the full screen width and height is 70% of screen height; for example, 1920 px
    // gives 1344.
    this.setHeight((int) (metrics.heightPixels * 0.7D));
  }

  private void loadXrefs() {
    // The first call creates the list; later calls clear it and keep the same object.
    if (this.xrefs == null)
      this.xrefs = new ArrayList();
    else
      this.xrefs.clear();
    int refCount = this.drawing.getRefCount2();
    for (int j = 0; j < refCount; j++) {
      this.xrefs.add(this.drawing.getExternalRef(j));
    }
  }

  /**
   * Re-reads the drawing's xrefs and notifies the adapter. XrefDownloadCallback calls this after a
   * reload.
   */
  public void refresh() {
    this.loadXrefs();
    this.adapter.notifyDataSetChanged();
  }
}
