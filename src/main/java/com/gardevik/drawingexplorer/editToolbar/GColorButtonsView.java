/*
 * Builds a vertical grid of color swatch buttons, four per row. initColors creates one ColorButton
 * per drawable, pairs it with the color at the same index and gives every button one
 * ColorButtonClickListener tied to this view. layoutButtons then wraps the buttons in centered
 * horizontal rows. setCurrentColor marks the swatches whose stored color matches, and getColor
 * reads a swatch's color back.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.List;

public class GColorButtonsView extends LinearLayout{
	List buttons;
	OnClickListener buttonClickListener;
	private final int columnCount = 4;
	private final int buttonHeight = 45; 
	
	public GColorButtonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		initColors();
		layoutButtons();
	}
	
	private void initColors(){
		Integer srcImages[] = {R.drawable.red, R.drawable.green, R.drawable.orange, R.drawable.white, R.drawable.lightblue, R.drawable.purple, R.drawable.gold, R.drawable.darkblue};
		// colorValues must have the same length and order as srcImages, since the loop indexes
		// both with i.
		Integer colorValues[] = {0xFF0B1BB7, 0xFF39C779, 0xFF0051E6, 0xFFFFFFFF, 0xFFB97F50, 0xFF750BBD, 0xFF299AEB, 0xFFC5460C};
		buttons = new ArrayList();
		OnClickListener listener = new ColorButtonClickListener(this);
		
		for(int i = 0; i < srcImages.length; i++){
			ColorButton btn = new ColorButton(this, getContext());
			btn.setImageResource(srcImages[i]);
			btn.color = colorValues[i];
			buttons.add(btn);
			btn.setOnClickListener(listener);
		}
	}
	
	private void layoutButtons(){
		LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		btnParams.leftMargin = btnParams.rightMargin = DisplayScale.getInstance().dpToPx(10);
		
		
		int count = buttons.size();
		// Row count is a ceiling division: 8 buttons give 8 / 4 = 2 rows, while 9 would give 2,
		// then 3 after the correction.
		int rowCount = count / columnCount;
		if(rowCount * columnCount < count) rowCount++;
		int rowHeight = DisplayScale.getInstance().dpToPx(buttonHeight);
		LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
		for(int row = 0, col, index = 0; row < rowCount; row++){
			LinearLayout rowView = new LinearLayout(getContext());
			rowView.setOrientation(LinearLayout.HORIZONTAL);
			rowView.setGravity(Gravity.CENTER);
			this.addView(rowView, rowParams);
			
			// Only the last row takes the remainder, count - index; with 9 buttons the third row
			// would get 9 - 8 = 1 button.
			int buttonCount = (row == rowCount - 1) ? (count - index) : columnCount;
			for(col = 0; col < buttonCount; col++){
				ColorButton btn = (ColorButton)buttons.get(index);
				// One btnParams instance with weight 1.0 is applied to every button, so they share
				// the row width evenly.
				btn.setLayoutParams(btnParams);
				btn.setBackgroundColor(Color.TRANSPARENT);
				btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				
				int padding = DisplayScale.getInstance().dpToPx(1);
				btn.setPadding(padding, padding, padding, padding);
				
				rowView.addView(btn);
				index++;
			}
		}
	}
	
	public int getColor(View view){
		ColorButton btn = (ColorButton)view;
		return btn.color;
	}
	
	public void setButtonOnClickListener(OnClickListener listener){
		buttonClickListener = listener;
	}
	
	public void setCurrentColor(int color){
		for(int i = 0; i < buttons.size(); i++){
			ColorButton btn = (ColorButton)buttons.get(i);
			// Buttons whose color does not match keep their current background; if none matches,
			// none is marked.
			if(btn.color == color){
				btn.setBackgroundResource(R.drawable.btn_color_selected);
			}
		}
	}
}
