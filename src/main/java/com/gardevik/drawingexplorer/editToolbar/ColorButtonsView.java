/*
 * Horizontally scrolling strip of drawing-tool toggle buttons, shown by the editor button of
 * ToolbarView. Each button stores a tool number in position. The line button goes through
 * LineToolClickListener and its login and permission checks, and the others go through
 * ShapeToolClickListener, which switches tools directly. Both listeners read scene, so
 * setCurrentView must have run before any button is clicked. ToolbarItemClickListener calls
 * hasButtonWithId to reset the tool when the editor panel is closed.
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
import java.util.List;

public class ColorButtonsView extends HorizontalScrollView implements EditSubView {
    private LinearLayout buttonContainer;
    /**
     * Raw list of the six HintToggleButton instances, in left-to-right display order.
     */
    private List buttons;
    /**
     * Scene whose tool manager the listeners drive; it stays null until setCurrentView is called.
     */
    DrawingView scene;
    private final int toolbarHeight = 45;

    public ColorButtonsView(Context context) {
        super(context);
        initLayout();
        initButtons();
    }

    private void initLayout() {
        // All buttons live in this single horizontal LinearLayout, which is the only child added
        // to the scroll view.
        this.buttonContainer = new LinearLayout(getContext());
        this.buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        int height = DisplayScale.getInstance().dpToPx(45.0f);
        // The height is fixed at 45 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        addView(this.buttonContainer, params);
    }

    private void initButtons() {
        HintToggleButton toggleButton;
        Context context = getContext();
        // One shape listener is shared by the five non-line buttons, and only the line button uses
        // the permission-checking listener.
        ShapeToolClickListener listener = new ShapeToolClickListener(this);
        LineToolClickListener lineListener = new LineToolClickListener(this);
        // One params object is shared by all buttons: 54 dp wide, MATCH_PARENT height, weight 1.
        int width = DisplayScale.getInstance().dpToPx(54.000004f);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        this.buttons = new ArrayList();
        toggleButton = new HintToggleButton(getContext());
        toggleButton.setSrcImage(R.drawable.ic_line);
        // The line button's position is sent to GFuncDelegate.checkFuncPermission rather than
        // straight to switchTool.
        toggleButton.position = 281;
        toggleButton.setHint(context.getString(R.string.drawLine));
        toggleButton.setOnClickListener(lineListener);
        this.buttons.add(toggleButton);
        toggleButton = new HintToggleButton(getContext());
        toggleButton.setSrcImage(R.drawable.rectangle);
        toggleButton.position = 3;
        toggleButton.setHint(context.getString(R.string.drawRectangle));
        toggleButton.setOnClickListener(listener);
        this.buttons.add(toggleButton);
        toggleButton = new HintToggleButton(context);
        toggleButton.setSrcImage(R.drawable.ellipse);
        toggleButton.position = 4;
        toggleButton.setHint(context.getString(R.string.drawEllipse));
        toggleButton.setOnClickListener(listener);
        this.buttons.add(toggleButton);
        toggleButton = new HintToggleButton(context);
        toggleButton.setSrcImage(R.drawable.polyline);
        toggleButton.position = 2;
        // Only the polyline button is locked.
        toggleButton.setLocked(true);
        toggleButton.setHint(context.getString(R.string.drawPolyline));
        toggleButton.setOnClickListener(listener);
        this.buttons.add(toggleButton);
        toggleButton = new HintToggleButton(context);
        toggleButton.setSrcImage(R.drawable.word);
        toggleButton.position = 6;
        toggleButton.setHint(context.getString(R.string.addText));
        toggleButton.setOnClickListener(listener);
        this.buttons.add(toggleButton);
        toggleButton = new HintToggleButton(getContext());
        toggleButton.setSrcImage(R.drawable.audio);
        toggleButton.position = 7;
        toggleButton.setHint(context.getString(R.string.addRecord));
        toggleButton.setOnClickListener(listener);
        this.buttons.add(toggleButton);
        int n = 0;
        // Each button gets the same layout, a transparent normal background, the checked color, a
        // centered image and 1 dp padding, and is then added in list order.
        while (n < this.buttons.size()) {
            ToolButton button = (ToolButton) this.buttons.get(n);
            button.setLayoutParams(params);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setCheckedBackgroundColor(-7631989);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = DisplayScale.getInstance().dpToPx(1.0f);
            button.setPadding(padding, padding, padding, padding);
            this.buttonContainer.addView(button);
            ++n;
        }
    }

    /**
     * Does nothing: no button state is cleared here.
     */
    @Override
    public void reset() {
    }

    /**
     * Linear scan over the button positions; for example, id 4 matches the ellipse button and
     * returns true, while 0 matches none of the six and returns false.
     */
    public boolean hasButtonWithId(int id) {
        boolean flag = false;
        for (HintToggleButton button : (List<HintToggleButton>) this.buttons) {
            if (button.position != id) {
                continue;
            }
            flag = true;
            break;
        }
        return flag;
    }

    @Override
    public String getViewHint() {
        String s = null;
        int i = 0;
        while (i < this.buttons.size()) {
            ToolButton button = (ToolButton) this.buttons.get(i);
            if (button.isChecked()) {
                s = button.getHint();
                break;
            }
            i++;
        }
        return s;
    }

    @Override
    public void setCurrentView(DrawingView view) {
        this.scene = view;
    }
}
