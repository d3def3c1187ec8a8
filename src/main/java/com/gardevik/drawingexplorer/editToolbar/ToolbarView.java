/*
 * Bottom toolbar of the drawing screen: a 45 dp row of seven buttons with a panel area stacked
 * above it. Five of the buttons are SubViewButtons that share the ViewHintBar container and whose
 * panels are also kept in subViews. The photo button starts a tool by position, and the settings
 * button opens a popup; ToolbarItemClickListener handles every button's clicks. setCurrentView
 * must be called before any click, since the listener and every panel read the scene passed in.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.DrawingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具栏视图
 */
public class ToolbarView extends RelativeLayout {

    private LinearLayout buttonRow;
    private HintToggleButton photoButton;
    /**
     * Every button of the main row, in display order; ToolbarItemClickListener walks it to uncheck
     * the others.
     */
    List toolButtons;
    /**
     * Id given to the bottom row so that the panel container can be placed ABOVE it.
     */
    private final int layoutId = 1;
    private final int toolbarHeight = 45;
    SubViewButton editorButton;
    private SubViewButton measureButton;
    DrawingView currentScene;
    /**
     * The five panel views, kept so that setCurrentView can pass the scene to each.
     */
    private List subViews;
    /**
     * Shared container for whichever panel is open; every SubViewButton is created with it.
     */
    private ViewHintBar subViewContainer;
    /**
     * Plain ToolButton with no panel; ToolbarItemClickListener compares against it to open
     * SettingPopupWindow.
     */
    ToolButton settingButton;

    public ToolbarView(Context context) {
        super(context);
        // initViews must run first, because createButtons, called from initButtonListeners, passes
        // subViewContainer to the SubViewButtons and adds to the lists created there.
        initViews();
        initButtonListeners();
    }

    /**
     * 初始化
     */
    private void initViews() {

        // 根据dp获取实际的高度px
        int viewHeight = DisplayScale.getInstance().dpToPx(this.toolbarHeight);

        RelativeLayout toolbarLayout = new RelativeLayout(getContext());
        toolbarLayout.setGravity(Gravity.CENTER);

        LayoutParams toolbarParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        // Pins the 45 dp row to the bottom edge of this RelativeLayout.
        toolbarParams.addRule(ALIGN_PARENT_BOTTOM);

        // 添加ToolBar视图
        addView(toolbarLayout, toolbarParams);
        toolbarLayout.setBackgroundResource(R.drawable.toolbar_bg);
        // The id has to be set so that the ABOVE rule in subViewParams can find this row.
        toolbarLayout.setId(layoutId);

        this.buttonRow = new LinearLayout(getContext());
        toolbarLayout.addView(this.buttonRow, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.subViewContainer = new ViewHintBar(getContext());
        LayoutParams subViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the panel container directly above the bottom row rather than over the buttons.
        subViewParams.addRule(ABOVE, layoutId);
        this.subViewContainer.setBackgroundResource(R.drawable.toolbar_subview_shape);
        int itemPadding = DisplayScale.getInstance().dpToPx(1.0f);
        this.subViewContainer.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
        addView(this.subViewContainer, subViewParams);

        this.toolButtons = new ArrayList();
        this.subViews = new ArrayList();
    }

    /**
     * 初始化button事件
     */
    private void initButtonListeners() {

        createButtons();

        // One params object is shared by all seven buttons: 54 dp wide, with weight 1.
        int buttonWidth = DisplayScale.getInstance().dpToPx(54.000004f);
        android.widget.LinearLayout.LayoutParams buttonParams = new android.widget.LinearLayout.LayoutParams(buttonWidth, -1, 1.0f);
        ToolbarItemClickListener listener = new ToolbarItemClickListener(this);
        int i = 0;
        while (i < this.toolButtons.size()) {
            ToolButton button = (ToolButton) this.toolButtons.get(i);
            button.setBackgroundColor(Color.TRANSPARENT);
            // Each button gets a transparent idle background, a checked color, a centered image, 1
            // dp padding and the shared listener, then joins the row in list order.
            button.setCheckedBackgroundColor(-13924637);
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int itemPadding = DisplayScale.getInstance().dpToPx(1.0f);
            button.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            button.setOnClickListener(listener);
            this.buttonRow.addView(button, buttonParams);
            i++;
        }
    }

    /**
     * 创建Button按钮
     */
    private void createButtons() {

        Context context = getContext();

        // The editor button's panel is the ColorButtonsView drawing-tool strip, whose
        // hasButtonWithId is used by ToolbarItemClickListener.
        this.editorButton = new SubViewButton(context, this.subViewContainer);
        this.editorButton.setSrcImage(R.drawable.editor);
        this.toolButtons.add(this.editorButton);
        ColorButtonsView colorButtonsView = new ColorButtonsView(context);
        this.editorButton.setSubView(colorButtonsView);
        this.editorButton.setHint(context.getString(R.string.drawingTools));
        this.subViews.add(colorButtonsView);
        this.measureButton = new SubViewButton(context, this.subViewContainer);
        this.measureButton.setSrcImage(R.drawable.ic_measure);
        MeasureToolbarView measureView = new MeasureToolbarView(context);
        this.measureButton.setSubView(measureView);
        this.toolButtons.add(this.measureButton);
        this.measureButton.setHint(context.getString(R.string.measuringTools));
        this.subViews.add(measureView);
        // The photo button has no panel; its position 5 goes straight to switchTool when it is
        // clicked while unchecked.
        this.photoButton = new HintToggleButton(context);
        this.photoButton.setSrcImage(R.drawable.photo);
        this.photoButton.position = 5;
        this.toolButtons.add(this.photoButton);
        SubViewButton layersButton = new SubViewButton(context, this.subViewContainer);
        layersButton.setSrcImage(R.drawable.layers);
        LayerToolbarView layerView = new LayerToolbarView(context, this.subViewContainer);
        layersButton.setSubView(layerView);
        this.toolButtons.add(layersButton);
        layersButton.setHint(context.getString(R.string.layerManage));
        this.subViews.add(layerView);
        SubViewButton layoutsButton = new SubViewButton(context, this.subViewContainer);
        layoutsButton.setSrcImage(R.drawable.layouts);
        this.toolButtons.add(layoutsButton);
        LayerListView layoutView = new LayerListView(context);
        layoutsButton.setSubView(layoutView);
        layoutsButton.setHint(context.getString(R.string.modelLayout));
        this.subViews.add(layoutView);
        SubViewButton editToolboxButton = new SubViewButton(context, this.subViewContainer);
        editToolboxButton.setSrcImage(R.drawable.ic_toolbox);
        this.toolButtons.add(editToolboxButton);
        EditToolbar editToolbarView = new EditToolbar(context, this.subViewContainer);
        editToolboxButton.setSubView(editToolbarView);
        editToolboxButton.setHint(context.getString(R.string.toolBox));
        this.subViews.add(editToolbarView);
        this.settingButton = new ToolButton(context);
        this.settingButton.setSrcImage(R.drawable.ic_setting);
        this.toolButtons.add(this.settingButton);
    }

    public boolean hasSubView() {


        // True while the container shows a panel.
        return this.subViewContainer.getCurView() != null ? true : false;
    }

    /**
     * dimiss子视图
     */
    public void dismissSubView() {

        // A tagged panel is handled by unchecking the SubViewButton stored as its tag, an untagged
        // one is cleared from the container directly, and nothing happens when no panel is shown.
        View curView = this.subViewContainer.getCurView();
        if (curView != null) {
            Object tag = curView.getTag();
            if (tag != null) {
                ((SubViewButton) tag).setChecked(false);
            } else {
                this.subViewContainer.clearCurView();
            }
        }
    }

    /**
     * 设置当前 View
     *
     * @param currentView currentView
     */
    public void setCurrentView(DrawingView currentView) {
        
        // The click listener, through currentScene, and each panel receive the same view.
        this.currentScene = currentView;
        for (EditSubView subView : (List<EditSubView>) this.subViews) {
            subView.setCurrentView(currentView);
        }
    }

    public void setHint(String content) {

        this.subViewContainer.setHint(content);
    }
}
