/*
 * Shows a popup with two tabs, color settings and unit settings, both bound to one DrawingView.
 * The constructor sizes and inflates the window, binds both setting views and then opens the color
 * tab; the two tab buttons call selectTab through their listeners. When the popup is dismissed,
 * the host ToolButton is unchecked.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

public class SettingPopupWindow extends PopupWindow {
    /**
     * Size in dp, converted to pixels in the constructor.
     */
    private final int popupWidth = 240;
    private final int popupHeight = 330;

    private View contentView;
    private Button colorButton;
    private Button unitButton;

    private GColorSettingView colorView;
    private GUnitSettingView unitView;

    private DrawingView drawingView;

    public SettingPopupWindow(Context context, DrawingView view, ToolButton host) {
        super(context);

        drawingView = view;

        // Make PopupWindow and set its size:
        int width = DisplayScale.getInstance().dpToPx(popupWidth);
        int height = DisplayScale.getInstance().dpToPx(popupHeight);
        setWidth(width);
        setHeight(height);
        // The popup is focusable so it takes input, and outside touch is enabled so a touch
        // outside it can dismiss the window, which unchecks the host button.
        setFocusable(true);
        setOutsideTouchable(true);

        // Inflate popup view:
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_setting, null);
        setContentView(contentView);

        // Set display style:
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.window_setting_shape));

        // Uncheck host button when dismissed:
        setOnDismissListener(new UncheckOnDismissListener(this, host));

        // Must run before selectTab, which changes the visibility of colorView and unitView.
        initSettingViews();

        // Initialize tab buttons.
        colorButton = (Button) contentView.findViewById(R.id.btnColor);
        unitButton = (Button) contentView.findViewById(R.id.btnUnit);
        // Opens on the color tab; the tab buttons must be looked up first because selectTab marks
        // them selected.
        selectTab(1);

        colorButton.setOnClickListener(new ColorTabClickListener(this));
        unitButton.setOnClickListener(new UnitTabClickListener(this));
    }

    private void initSettingViews() {
        colorView = (GColorSettingView) contentView.findViewById(R.id.tabColor);
        colorView.setDrawingView(drawingView);
        unitView = (GUnitSettingView) contentView.findViewById(R.id.tabUnit);
        unitView.setDrawingView(drawingView);
    }

    /**
     * Index 1 shows the color view and 2 shows the unit view, marking the matching tab button
     * selected; any other index leaves everything unchanged.
     */
    final void selectTab(int index) {
        // 1: color; 2: unit;
        if (index == 1) {
            colorButton.setSelected(true);
            unitButton.setSelected(false);
            colorView.setVisibility(View.VISIBLE);
            unitView.setVisibility(View.GONE);
        } else if (index == 2) {
            colorButton.setSelected(false);
            unitButton.setSelected(true);
            colorView.setVisibility(View.GONE);
            unitView.setVisibility(View.VISIBLE);
        }
    }
}
