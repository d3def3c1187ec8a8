/*
 * Builds a horizontally scrolling strip of layer tools for the drawing editor and keeps one
 * LayerVisibilityManager per DrawingView. The constructor creates the container first and then the
 * four buttons: a layer-list button that opens a LayerVisibilityListView, two function buttons
 * that share one FuncButtonClickListener, and a restore button. setCurrentView must run before
 * getManager or reset, because both of those look up and create managers from currentView's scene.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LayerToolbarView extends HorizontalScrollView implements EditSubView{
	
	/**
	 * Height of the button row in dp; initContainer scales it to pixels for the container's layout
	 * params.
	 */
	private final int buttonSizeDp = 50;
	
	private LinearLayout buttonContainer;
	private List buttons;
	/**
	 * Keyed by DrawingView, so each drawing keeps its own manager and its own recorded layer data
	 * when the current view changes.
	 */
	private HashMap managers;
	private ViewHintBar callback;
	private LayerVisibilityListView layerListView;
	
	DrawingView currentView;


	public LayerToolbarView(Context context, ViewHintBar b) {
		super(context);
		callback = b;
		
		managers = new HashMap();
		
		initContainer();
		initButtons();
	}

	private void initContainer()
	{
		buttonContainer = new LinearLayout(getContext());
		buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		int h = DisplayScale.getInstance().dpToPx(buttonSizeDp);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, h);
		addView(buttonContainer, params);
	}

	private void initButtons() {
		
		Context context = getContext();
		
		float buttonWidthDp = 60.000004F;
		int buttonWidth = DisplayScale.getInstance().dpToPx(buttonWidthDp);
		// Weight 1 lets the buttons share any leftover width when the row is wider than their
		// fixed widths.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				buttonWidth, LayoutParams.FILL_PARENT, 1);

		int margin = DisplayScale.getInstance().dpToPx(5); 
		params.setMargins(margin, 0, margin, 0);

		buttons = new ArrayList();
		
		
		SubViewButton layerListButton = new SubViewButton(context, callback);
		layerListButton.setSrcImage(R.drawable.ic_layer_list);
		layerListView = new LayerVisibilityListView(context);
		layerListButton.setSubView(layerListView);
		buttons.add(layerListButton);
		layerListButton.setOnClickListener(new ToolbarCheckClickListener(this));
		

		FuncButtonClickListener toolExecListener = new FuncButtonClickListener(this);
		
		HintToggleButton closeLayerButton = new HintToggleButton(context);
		closeLayerButton.setSrcImage(R.drawable.ic_layer_close);
		closeLayerButton.position = 203;
		buttons.add(closeLayerButton);
		closeLayerButton.setOnClickListener(toolExecListener);

		HintToggleButton retainLayerButton = new HintToggleButton(context);
		retainLayerButton.setSrcImage(R.drawable.ic_layer_retain);
		retainLayerButton.position = 214;
		buttons.add(retainLayerButton);
		retainLayerButton.setOnClickListener(toolExecListener);

		ToolButton restoreButton = new ToolButton(context);
		restoreButton.setSrcImage(R.drawable.ic_layer_restore);
		buttons.add(restoreButton);
		restoreButton.setOnClickListener(new RestoreLayerStateClickListener(this, context));
		

		// The loop casts every entry to ToolButton, so each object added to buttons must be a
		// ToolButton or a subclass, or the cast throws.
		for (int i = 0; i < buttons.size(); i++) {

			ToolButton button = (ToolButton) buttons.get(i);

			button.setLayoutParams(params);
			button.setBackgroundColor(Color.TRANSPARENT);
			
			int pressColor = 0xFF8B8B8B;
			button.setCheckedBackgroundColor(pressColor);
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			int paddingPx = 1;
			int padding = DisplayScale.getInstance().dpToPx(paddingPx);
			button.setPadding(padding, padding, padding, padding);

			buttonContainer.addView(button);
		}
	}

	/**
	 * Creates the manager lazily on the first request for a view. The manager reads the scene's
	 * layer list at that moment, so layers added to the scene afterwards are not part of it.
	 * Throws if currentView is still null.
	 */
	final LayerVisibilityManager getManager() {
		LayerVisibilityManager m = (LayerVisibilityManager) managers.get(currentView);
		if (m == null)
		{
			m = new LayerVisibilityManager(currentView.getScene());
			managers.put(currentView, m);
		}
		return m;
	}
	
	/**
	 * Same lookup as getManager without returning the result, so the current view has a manager
	 * ready before any tool needs one.
	 */
	@Override
	public void reset()
	{
		LayerVisibilityManager m = (LayerVisibilityManager) managers.get(currentView);
		if (m == null)
		{
			m = new LayerVisibilityManager(currentView.getScene());
			managers.put(currentView, m);
		}
	}

	@Override
	public String getViewHint() {
		return null;
	}
	
	/**
	 * Forwards the view to the layer list, so the list and the managers refer to the same drawing.
	 */
	@Override
	public void setCurrentView(DrawingView v)
	{
		currentView = v;
		layerListView.setCurrentView(v);
	}

}
