/*
 * Scrolling list of the scene's layouts, 155dp tall, shown as a toolbar sub-view. reset fills the
 * adapter lazily, once per drawing view, and then selects the scene's current layout.
 * setCurrentView swaps the view and marks the adapter stale so the next reset reloads it.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

public class LayerListView extends ListView implements EditSubView{

	LayerListAdapter adapter;
	private boolean adapterReady;
	DrawingView drawingView;
	private final int itemHeight = 50;
	private final int visibleCount = 3;
	
	public LayerListView(Context context) {
		super(context);
		
		this.setScrollingCacheEnabled(false);
		this.setFadingEdgeLength(0);
		this.setDivider(this.getResources().getDrawable(R.color.layout_view_divider));
		this.setDividerHeight(DisplayScale.getInstance().dpToPx(1.5f));
		this.setBackgroundResource(R.color.edittoolbar_subview_bg);
		
		int height = DisplayScale.getInstance().dpToPx(155.0f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		this.setLayoutParams(params);
		
		adapter = new LayerListAdapter(this, context);
		adapterReady = false;
		
		this.setOnItemClickListener(new LayerItemClickListener(this));
	}

	@Override
	public void reset() {
		if(!adapterReady){
			adapter.loadLayers();
			this.setAdapter(adapter);
			adapterReady = true;
		}
		
		int index = drawingView.getScene().getCurrentLayoutIndex();
		// loadLayers has just selected index 0, so this moves the mark to the scene's actual
		// layout, or does nothing if that is 0.
		adapter.selectItem(index);
	}


	@Override
	public String getViewHint() {
		// A null hint lets SubViewButton fall back to its own hint.
		return null;
	}


	@Override
	public void setCurrentView(DrawingView dv) {
		drawingView = dv;
		adapterReady = false;
	}

}
