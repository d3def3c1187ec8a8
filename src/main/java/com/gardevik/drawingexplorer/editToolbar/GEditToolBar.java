/*
 * Builds a bottom toolbar with a row of seven buttons and a sub-panel area stacked above it, in
 * which panel buttons show their own views. initLayout must run before createButtons, because it
 * creates the button and sub-view lists and the GSubViewLayout handed to each GButtonWithSubView.
 * initToolButtons then styles the buttons and wires one shared ToolBarClickListener. The listener
 * toggles panels, switches or restarts tools, opens the display popup and unchecks the other
 * enabled buttons. setCurrentView passes the view to every sub view.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GView;

import app.display.Density;
import app.viewpoint.ui.DisplaySettingPopup;
import app.viewpoint.ui.ViewHintSource;

import java.util.ArrayList;
import java.util.List;

public class GEditToolBar extends RelativeLayout {
	public RelativeLayout toolBarLayout;
	public LinearLayout buttonContainer;
	public GSubViewLayout subViewLayout;
	public List<GToolBarImgButton> buttons;
	public List<ViewHintSource> subViews;

	public GCmdImgButton actionButton;// 点按按钮
	public GToolBarImgButton popupButton;// 弹出按钮
	/**
	 * Its sub view is a GEditCommandsView; the listener checks it to cancel that panel's tool when
	 * the panel closes.
	 */
	public GButtonWithSubView commandsButton;// 命令按钮

	public GButtonWithSubView measureButton;// 测量按钮

	public GView currentView;

	public GEditToolBar(Context context) {
		super(context);

		// Order matters: createButtons (called from initToolButtons) adds to lists and uses
		// subViewLayout, all of which initLayout creates.
		initLayout();
		initToolButtons();
	}

	public boolean hasSubView() {
		return subViewLayout.getCurView() != null;

	}

	public void clearSubViewSelection() {
		// A tagged current view is closed by unchecking the GButtonWithSubView stored in its tag.
		// An untagged one is removed directly with clearView.
		View curView = subViewLayout.getCurView();
		if (curView != null) {
			Object tag = curView.getTag();
			if (tag != null) {
				((GButtonWithSubView) tag).setChecked(false);
			} else {
				subViewLayout.clearView();
			}
		}
	}

	public Rect getActualRect() {
		Rect rect = new Rect();
		// Only the bottom bar's on-screen rectangle is returned; the sub-panel above it is
		// excluded.
		toolBarLayout.getGlobalVisibleRect(rect);
		return rect;
	}

	public void setCurrentView(GView view) {
		currentView = view;
		// Each registered sub view receives the view, so their own listeners and reset calls have
		// a GView to work on.
		for (ViewHintSource subview : subViews) {
			subview.setCurrentView(view);
		}
	}

	public void setHint(String hint) {
		subViewLayout.setHint(hint);
	}

	public final void initToolButtons() {
		createButtons();

		// Unlike the command strip, these widths are not capped by screen width; weight 1 spreads
		// any spare space.
		int buttonWidth = Density.getInstance().toPixels(54.000004f);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        ToolBarClickListener listener =	new ToolBarClickListener();
		for (int i = 0; i < buttons.size(); i++) {
			GToolBarImgButton button = buttons.get(i);
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setCheckedBackgroundColor(0xff2b86e3);

			button.setScaleType(ScaleType.CENTER_INSIDE);
			int padding = Density.getInstance().toPixels(1.0f);
			button.setPadding(padding, padding, padding, padding);
			button.setOnClickListener(listener);

			buttonContainer.addView(button, lp);
		}
	}

	public final void createButtons() {
		Context c = getContext();

		// commands
		commandsButton = new GButtonWithSubView(c, subViewLayout);
		commandsButton.setSrcImage(R.drawable.icon_common);
		buttons.add(commandsButton);
		GEditCommandsView commandsView = new GEditCommandsView(c);
		commandsButton.setSubView(commandsView);
		commandsButton.setHint(c.getString(R.string.text_command));
		// Registering in subViews is what lets setCurrentView reach this panel.
		subViews.add(commandsView);

		// measuretools 测量工具
		measureButton = new GButtonWithSubView(c, subViewLayout);
		measureButton.setSrcImage(R.drawable.icon_tool);
		GMeasureToolsView measureTools = new GMeasureToolsView(c);
		measureButton.setSubView(measureTools);
		buttons.add(measureButton);
		measureButton.setHint(c.getString(R.string.text_measure));
		subViews.add(measureTools);

		// action
		actionButton = new GCmdImgButton(c);
		actionButton.setSrcImage(R.drawable.icon_look);
		// The action button is a plain command button; a tap switches to tool 5 or restarts it.
		actionButton.state = 5;
		buttons.add(actionButton);

		// layers 图层显示与隐藏
		GButtonWithSubView layerButton = new GButtonWithSubView(c, subViewLayout);
		layerButton.setSrcImage(R.drawable.icon_layer);
		GLayerManagerView layerView = new GLayerManagerView(c, subViewLayout);
		layerButton.setSubView(layerView);
		buttons.add(layerButton);
		layerButton.setHint(c.getString(R.string.text_layer));
		subViews.add(layerView);

		// transform 转化
		GButtonWithSubView transformButton = new GButtonWithSubView(c,
				subViewLayout);
		transformButton.setSrcImage(R.drawable.icon_original);
		buttons.add(transformButton);
		GLayoutConvertView transformView = new GLayoutConvertView(c);
		transformButton.setSubView(transformView);
		transformButton.setHint(c.getString(R.string.text_show));
		subViews.add(transformView);

		// note//工具注释和编辑
		GButtonWithSubView noteButton = new GButtonWithSubView(c, subViewLayout);
		noteButton.setSrcImage(R.drawable.icon_edit);
		buttons.add(noteButton);
		GToolBoxView noteView = new GToolBoxView(c, subViewLayout);
		noteButton.setSubView(noteView);
		noteButton.setHint(c.getString(R.string.toolbox));
		subViews.add(noteView);

		// popup //menu
		popupButton = new GToolBarImgButton(c);
		popupButton.setSrcImage(R.drawable.ic_popup);
		buttons.add(popupButton);
	}

	public final void initLayout() {
		int ToolBarHeight = Density.getInstance().toPixels(45.0f);

		toolBarLayout = new RelativeLayout(getContext());
		toolBarLayout.setGravity(Gravity.CENTER);
		LayoutParams relLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, ToolBarHeight);
		// The bar sits at the bottom of this layout.
		relLp.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(toolBarLayout, relLp);
		toolBarLayout.setBackgroundResource(R.drawable.bg_toolbar);

		// Id 1 is what the ABOVE rule for subViewLayout refers to; changing one without the other
		// breaks the stacking.
		toolBarLayout.setId(1);
		buttonContainer = new LinearLayout(getContext());
		toolBarLayout.addView(buttonContainer, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		subViewLayout = new GSubViewLayout(getContext());
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ABOVE, 1);
		subViewLayout.setBackgroundResource(R.drawable.bg_toolbar_submenu);
		int padding = Density.getInstance().toPixels(1.0f);
		subViewLayout.setPadding(padding, padding, padding, padding);
		this.addView(subViewLayout, rp);
		
		// These lists exist only after initLayout, so createButtons must not run before it.
		buttons = new ArrayList<GToolBarImgButton>();
		subViews = new ArrayList<ViewHintSource>();
	}
	
	public class ToolBarClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(v instanceof GButtonWithSubView){
				GButtonWithSubView btn = (GButtonWithSubView) v;
				// Panel buttons just toggle their checked state.
				btn.setChecked(!btn.isChecked());
			}else if (v instanceof GCmdImgButton) {
				GCmdImgButton btn = (GCmdImgButton) v;
				// Same rule as the command strip: checked restarts the tool, unchecked switches to
				// btn.state, and state 0 is ignored.
				if (btn.isChecked()) {
					if (btn.state != 0) {
						currentView.getGestureHandler().restartTool();
					}
				} else {
					if (btn.state != 0) {
						Object[] param = { btn };
						currentView.getGestureHandler().switchTool(btn.state, param);
					}
				}
			}
			if (v == popupButton) {
				// Any active tool is restarted before the display popup is shown centred over
				// currentView.
				currentView.getGestureHandler().restartTool();
				popupButton.setChecked(true);
				DisplaySettingPopup popup = new DisplaySettingPopup(
						getContext(), currentView, popupButton);
				popup.showAtLocation(currentView, Gravity.CENTER, 0, 0);
			}
			// When the tapped button ends up checked, every other enabled button is unchecked;
			// disabled ones keep their state. The cast holds because the listener is only set on
			// these buttons.
			if (((GToolBarImgButton) v).isChecked() == true) {
				for (int i = 0; i < buttons.size(); i++) {
					GToolBarImgButton button = buttons.get(i);
					if (button != v && button.enabled) {
						button.setChecked(false);
					}
				}
			}

			// 命令面板未选中时,若当前命令属于该面板则取消该命令
			if (commandsButton.isChecked() == false) {
				GEditCommandsView CommandsView = (GEditCommandsView) commandsButton
						.getSubView();
				if (CommandsView.hasCommand(currentView.getGestureHandler()
						.getCurrentTool().getKind())) {
					currentView.getGestureHandler().restartTool();
				}
			}
		}
	}
}
