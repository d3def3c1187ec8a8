/*
 * Shows the current drawing's layers as a list in the edit toolbar, backed by the LayerAdapter
 * built in the constructor, with row taps handled by LayerVisibilityClickListener. setCurrentView
 * must run before any row is tapped, because the click listener reaches the scene through the
 * scene field. reset asks the adapter to reload its layers and then redraws the list.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

// class of 图层列表
public class LayerVisibilityListView extends ListView implements EditSubView {
    /**
     * Shared with LayerVisibilityClickListener, which reads rows and signals changes through it.
     */
    LayerAdapter adapter;
    /**
     * Null until setCurrentView is called.
     */
    DrawingView scene;
    private Drawable divider;
    private int dividerHeight;

    public LayerVisibilityListView(Context context) {
        super(context);
        setScrollingCacheEnabled(false);
        setFadingEdgeLength(0);
        this.divider = getResources().getDrawable(R.color.layout_view_divider);
        this.dividerHeight = DisplayScale.getInstance().dpToPx(1.5f);
        setDivider(this.divider);
        setDividerHeight(this.dividerHeight);
        setBackgroundResource(R.color.edittoolbar_subview_bg);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Height is half the shorter screen side. For example, 1080x1920 gives 540 px.
        int viewHeight = (int) (((float) Math.min(metrics.widthPixels, metrics.heightPixels)) * 0.5f);
        // The -1 width fills the parent RelativeLayout.
        setLayoutParams(new RelativeLayout.LayoutParams(-1, viewHeight));
        this.adapter = new LayerAdapter(this, context);
        setAdapter(this.adapter);
        setOnItemClickListener(new LayerVisibilityClickListener(this));
    }

    @Override
    public void reset() {
        // The reload must come before notifyDataSetChanged so the list redraws from the new data.
        this.adapter.reloadLayers();
        this.adapter.notifyDataSetChanged();
        StatsReporter.getInstance().report(10140);
    }

    @Override
    public String getViewHint() {
        return getContext().getString(R.string.layerList);
    }

    @Override
    public void setCurrentView(DrawingView scene) {
        this.scene = scene;
    }
}
