/*
 * A popup with drawing display settings: a color settings view plus two radio groups, one choosing
 * a black or white background and one choosing whether the drawing is colorful. The constructor
 * sizes it to 240 by 300 dp, inflates the layout, and sets a dismiss listener that unchecks the
 * toolbar button that opened it. initSubviews reads the scene's current background and color flags
 * to preset the radio buttons before attaching listeners, and each listener writes the choice
 * straight back to the scene.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;
import com.gardevik.drawingexplorer.viewer.engine.GView;

//“工具栏左侧+电子图子类工具栏”-“设置”按钮-Windows气泡提示
public class GSettingWindow extends PopupWindow {
	private GView drawingView;
	private final int windowWidthDp = 240 ;
	private final int windowHeightDp = 300 ;
	private View contentView;

	public GSettingWindow(Context context,GView drawingView,final GToolBarImgButton btn) {
		super(context);

		this.drawingView = drawingView;

		int windowWidth = GScreenAdapter.instance().dip2px(windowWidthDp) ;
		int windowHeight = GScreenAdapter.instance().dip2px(windowHeightDp);
		setWidth(windowWidth);
		setHeight(windowHeight);
		
		setFocusable(true);
		// Touches outside the window dismiss it, which fires the listener below and unchecks the
		// button.
		setOutsideTouchable(true);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_setting, null);

		setContentView(contentView);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.window_setting_shape));
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Keeps the toolbar button's checked state in step with the window however it
				// closes.
				btn.setChecked(false);
			}
		});
		
		initSubviews();
	}

	
	/************************************************************************
	 * 
	 * PRIVATE FUNCTION
	 *
	 ************************************************************************/
	
	// 初始化窗口中的控件
	private void initSubviews() {
		GColorSettingView colorView = (GColorSettingView) contentView.findViewById(R.id.colorView);
		colorView.setDrawingView(drawingView);
		
		RadioGroup backgroundColorGroup = (RadioGroup) contentView.findViewById(R.id.backgroundColorGroup);
		final RadioButton rbBlack = (RadioButton) contentView.findViewById(R.id.rbBlack);
		final RadioButton rbWhite = (RadioButton) contentView.findViewById(R.id.rbWhite);

		boolean isBlack = drawingView.getScene().isBlackBackground();

		// The preset happens before the listener is attached, so this initial check does not write
		// back to the scene.
		if(isBlack) {
			rbBlack.setChecked(true);
		} else {
			rbWhite.setChecked(true);
		}
		
		backgroundColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id) {
				boolean isBlack = true;
				
				// Any checked id other than the white button's counts as black.
				if(id == rbWhite.getId()) {
					isBlack = false;
				}
				
				drawingView.getScene().setBlackBackground(isBlack);
			}
		});
		
		RadioGroup drawingColorGroup = (RadioGroup) contentView.findViewById(R.id.drawingColorGroup);
		final RadioButton rbPrimary = (RadioButton) contentView.findViewById(R.id.rbPrimary);
		final RadioButton rbPure = (RadioButton) contentView.findViewById(R.id.rbPure);

		boolean isColorful = drawingView.getScene().isColorful2(); 
		if(isColorful) {
			rbPrimary.setChecked(true);
		} else {
			rbPure.setChecked(true);
		}

		drawingColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				boolean isColorful = true;

				// Any checked id other than the pure button's counts as colorful.
				if(checkedId == rbPure.getId()) {
					isColorful = false;
				}

				drawingView.getScene().setColorful2(isColorful);
			}
		});
	}
}
