/*
 * Horizontal measurement toolbar of eight toggle buttons in one row, 45dp high. initButtons
 * creates each button with an icon and a position, gives it one of two shared listeners, then
 * applies common layout and styling. The listeners read drawingView, so setCurrentView must be
 * called before any button is tapped. reset does nothing and getViewHint returns null, leaving the
 * hint to the button that shows this view.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

import java.util.ArrayList;
import java.util.List;

public class MeasureToolbarView extends RelativeLayout implements EditSubView {

	DrawingView drawingView;
	private LinearLayout toolbarRow;
	private List buttons;
	private final int buttonHeight = 45; 
	
	public MeasureToolbarView(Context context) {
		super(context);
		
		initRow();
		initButtons();
	}

	
	private void initRow(){
		toolbarRow = new LinearLayout(this.getContext());
		toolbarRow.setOrientation(LinearLayout.HORIZONTAL);
		int height = DisplayScale.getInstance().dpToPx(buttonHeight);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		this.addView(toolbarRow, params);
	}
	
	private void initButtons(){
		Context context = this.getContext();
		// listener1 switches tools at once; listener2 checks login and permission first. Buttons
		// 8, 9 and 10 use listener1, and the other five use listener2.
		OnClickListener listener1 = new MeasureClickListener(this);
		OnClickListener listener2 = new MeasureFuncClickListener(this);
		float horizontalSpacing = 54.000004f;
		int width = DisplayScale.getInstance().dpToPx(horizontalSpacing);
		// One params instance, with a fixed width and weight 1.0, is shared by all buttons.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		
		buttons = new ArrayList();
		
		// position holds the tool code handed to the tool manager
		HintToggleButton imgBtn = new HintToggleButton(context);
		imgBtn.setSrcImage(R.drawable.ic_measure_length);
		imgBtn.position = 8;
		imgBtn.setOnClickListener(listener1);
		imgBtn.setHint(context.getString(R.string.measureDistance));
		buttons.add(imgBtn);
		
		imgBtn = new HintToggleButton(context);
		imgBtn.setSrcImage(R.drawable.ic_polyline_length);
		imgBtn.position = 301;
		imgBtn.setOnClickListener(listener2);
		// Permission-checked buttons get no hint text here, unlike the directly switched ones.
		buttons.add(imgBtn);
		
		imgBtn = new HintToggleButton(context);
		imgBtn.setSrcImage(R.drawable.ic_measure_area);
		imgBtn.position = 181;
		imgBtn.setOnClickListener(listener2);
		buttons.add(imgBtn);
		
		imgBtn = new HintToggleButton(context);
		imgBtn.setSrcImage(R.drawable.ic_measure_angle);
		imgBtn.position = 192;
		imgBtn.setOnClickListener(listener2);
		buttons.add(imgBtn);
		
		imgBtn = new HintToggleButton(context);
		imgBtn.setSrcImage(R.drawable.ic_measure_arclength);
		imgBtn.position = 269;
		imgBtn.setOnClickListener(listener2);
		buttons.add(imgBtn);
		
		imgBtn = new HintToggleButton(context);
		imgBtn.setSrcImage(R.drawable.ic_measure_radius);
		imgBtn.position = 334;
		imgBtn.setOnClickListener(listener2);
		buttons.add(imgBtn);
		
		imgBtn = new HintToggleButton(getContext());
		imgBtn.setSrcImage(R.drawable.ic_measure_coord);
		imgBtn.position = 9;
		imgBtn.setOnClickListener(listener1);
		imgBtn.setHint(context.getString(R.string.measureCoord));
		buttons.add(imgBtn);
		
		imgBtn = new HintToggleButton(getContext());
		imgBtn.setSrcImage(R.drawable.ic_commentscale);
		imgBtn.position = 10;
		imgBtn.setOnClickListener(listener1);
		imgBtn.setHint(context.getString(R.string.scaleSetting));
		buttons.add(imgBtn);
		
		
		for(int i = 0; i < buttons.size(); i++){
			// The cast relies on HintToggleButton being a ToolButton.
			ToolButton btn = (ToolButton)buttons.get(i);
			btn.setLayoutParams(params);
			btn.setBackgroundColor(Color.TRANSPARENT);
			// Checked buttons show a gray background; unchecked ones stay transparent.
			btn.setCheckedBackgroundColor(0xFF8B8B8B);
			btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			int padding = DisplayScale.getInstance().dpToPx(1);
			btn.setPadding(padding, padding, padding, padding);
			
			// Buttons are added in list order, which is also their left-to-right order on screen.
			toolbarRow.addView(btn);
		}
	}


	@Override
	public void reset() {
		
	}


	@Override
	public String getViewHint() {
		return null;
	}


	@Override
	public void setCurrentView(DrawingView dv) {
		// Listeners read this field at click time, so a later call retargets them without
		// rebuilding the buttons.
		drawingView = dv;
	}

}
