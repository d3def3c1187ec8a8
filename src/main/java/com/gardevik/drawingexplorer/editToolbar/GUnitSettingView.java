/*
 * Panel for the area unit setting, inflated from view_unitsetting. setDrawingView stores the view
 * and runs initViews. initViews checks the actual-unit or square button from the scene state and
 * hands later changes to UnitRadioCheckListener.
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

public class GUnitSettingView extends LinearLayout {

	private DrawingView drawingView;
	private View contentView;
	
	public GUnitSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_unitsetting, this);
	}
	
	/**
	 * Must run after setDrawingView assigns drawingView, which it dereferences.
	 */
	private void initViews(){
		RadioGroup group;
		RadioButton rb1, rb2;
		group = (RadioGroup)contentView.findViewById(R.id.areaUnitGroup);
		rb1 = (RadioButton)contentView.findViewById(R.id.rbActual);
		rb2 = (RadioButton)contentView.findViewById(R.id.rbSquare);
		DrawingScene scene = (DrawingScene)drawingView.getScene();
		// The actual-unit choice is taken from the render scene's isShowHidden flag, and the scene
		// is also handed to the listener.
		boolean isActualUnit = scene.renderScene().isShowHidden();
		if(isActualUnit){
			rb1.setChecked(true);
		}else{
			rb2.setChecked(true);
		}
		// Attached after the initial check, so restoring the saved state does not fire the
		// listener.
		group.setOnCheckedChangeListener(new UnitRadioCheckListener(this, rb1, scene));
	}

	public void setDrawingView(DrawingView dv){
		drawingView = dv;
		initViews();
	}
	
}
