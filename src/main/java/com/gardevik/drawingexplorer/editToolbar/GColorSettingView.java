/*
 * Panel for picking the drawing color, the background (black or white) and the color mode (primary
 * or pure), inflated from view_colorsetting. It serves either a DrawingView or a GView.
 * setDrawingView stores one and runs initViews, which reads the current state from the scene,
 * checks the matching controls and attaches listeners that write changes back. getScene,
 * getDrawColor and setDrawColor take the GView path whenever gView is set.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.engine.GView;

public class GColorSettingView extends LinearLayout {

	DrawingView drawingView;
	/**
	 * Set instead of drawingView when the panel serves a GView, whose scene keeps the drawing
	 * color in its CadDocument.
	 */
	GView gView;
	private View contentView;
	
	public GColorSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_colorsetting, this);
	}
	
	
	/**
	 * Must run only after a view is set, since getDrawColor and getScene dereference it.
	 */
	private void initViews(){
		GColorButtonsView btnsView = (GColorButtonsView)contentView.findViewById(R.id.colorView);
		int color = getDrawColor();
		btnsView.setCurrentColor(color);
		btnsView.setButtonOnClickListener(new ColorPickClickListener(this, btnsView));
		
		RadioGroup group;
		RadioButton rbBlack, rbWhite;
		group = (RadioGroup)contentView.findViewById(R.id.backgroundColorGroup);
		rbBlack = (RadioButton)contentView.findViewById(R.id.rbBlack);
		rbWhite = (RadioButton)contentView.findViewById(R.id.rbWhite);
		boolean isBlack = getScene().isBlackBackground();
		if(isBlack){
			rbBlack.setChecked(true);
		}else{
			rbWhite.setChecked(true);
		}
		
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not fire it.
		group.setOnCheckedChangeListener(new BackgroundColorCheckListener(this, rbWhite));
		
		
		RadioGroup colorGroup;
		RadioButton rbPrimary, rbPure;
		colorGroup = (RadioGroup)contentView.findViewById(R.id.drawingColorGroup);
		rbPrimary = (RadioButton)contentView.findViewById(R.id.rbPrimary);
		rbPure = (RadioButton)contentView.findViewById(R.id.rbPure);
		boolean isColor = getScene().isColorful2();
		if(isColor){
			rbPrimary.setChecked(true);
		}else{
			rbPure.setChecked(true);
		}
		
		colorGroup.setOnCheckedChangeListener(new DrawingColorCheckListener(this, rbPure));
	}
	
	public void setDrawingView(DrawingView dv){
		drawingView = dv;
		initViews();
	}

	public void setDrawingView(GView view){
		gView = view;
		initViews();
	}

	GScene getScene(){
		// gView is not cleared by the DrawingView overload, so once set it wins over drawingView.
		return gView != null ? gView.getScene() : drawingView.getScene();
	}

	int getDrawColor(){
		if (gView != null)
			return ((app.drawing.main.DrawingScene) gView.getScene()).getCadDocument().getColor();
		// Without a GView, the draw color is stored as the render scene's background color.
		return ((DrawingScene) drawingView.getScene()).renderScene().getBackgroundColor();
	}

	void setDrawColor(int color){
		// Writes to the same place getDrawColor reads from, so a pick is seen by the next
		// initViews.
		if (gView != null)
			((app.drawing.main.DrawingScene) gView.getScene()).getCadDocument().setColor(color);
		else
			((DrawingScene) drawingView.getScene()).renderScene().setBackgroundColor(color);
	}
}
