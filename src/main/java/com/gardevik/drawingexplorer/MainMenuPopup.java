/*
 * Popup menu shown at the top right of a drawing view, with orientation, zoom, comment and
 * regenerate actions. The constructor inflates the layout, sizes the window and binds all five
 * buttons to one shared MainMenuClickListener. showAt later supplies the drawing view that the
 * listener and the comments button read. The comments button's icon and text follow the scene's
 * layer state and are refreshed each time the menu is shown or the state is toggled.
 */
package com.gardevik.drawingexplorer;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

public class MainMenuPopup extends PopupWindow {

	/**
	 * Null until showAt is first called; the listener's actions read it, so the menu has to be
	 * opened through showAt.
	 */
	DrawingView canvasView;
	private final int menuWidth = 90;
	private final int menuHeight = 295;
	private GMenuItemButton commentsButton;

	Context context;
	View contentView;
	public MainMenuPopup(Context pcontext) {
		super(pcontext);
		context = pcontext;
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// The size is given in dp and converted to pixels, so the menu keeps its physical size on
		// screens of any density.
		int w = DisplayScale.getInstance().dpToPx(90.0F);
		int h = DisplayScale.getInstance().dpToPx(245.0F);
		this.setWidth(w);
		this.setHeight(h);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_mainmenu, null);
		this.setContentView(contentView);
		Drawable bg= context.getResources().getDrawable(R.drawable.main_menu_bg);
		this.setBackgroundDrawable(bg);
		bindButtons();
	}
	
	private void bindButtons() {
		GMenuItemButton btn_ConverScreenOri = (GMenuItemButton) (contentView.findViewById(R.id.btnConverScreenOri));
		btn_ConverScreenOri.setIconSrc(R.drawable.ic_screen_convert);
		btn_ConverScreenOri.setText(R.string.hori_ver_screen_convert);
		GMenuItemButton btn_ZoomAll = (GMenuItemButton) (contentView.findViewById(R.id.btnZoomAll));
		btn_ZoomAll.setIconSrc(R.drawable.ic_zoomall);
		btn_ZoomAll.setText(R.string.zoomAll);
		commentsButton = (GMenuItemButton) (contentView.findViewById(R.id.btnShowOrHideComments));
		// Does nothing at this point because canvasView is still null; the comments button gets
		// its icon and text in showAt.
		updateCommentsButton();
		GMenuItemButton btn_ClearComments = (GMenuItemButton) (contentView.findViewById(R.id.btnClearComments));
		btn_ClearComments.setIconSrc(R.drawable.ic_clear_comments);
		btn_ClearComments.setText(R.string.clearcomments);
		GMenuItemButton btn_Regen = (GMenuItemButton) (contentView.findViewById(R.id.btnRegen));
		btn_Regen.setIconSrc(R.drawable.ic_regen);
		btn_Regen.setText(R.string.regen);
		
		MainMenuClickListener listener = new MainMenuClickListener(this);

		btn_ConverScreenOri.setOnClickListener(listener);
		btn_ZoomAll.setOnClickListener(listener);
		commentsButton.setOnClickListener(listener);
		btn_ClearComments.setOnClickListener(listener);
		btn_Regen.setOnClickListener(listener);
	}
	final void updateCommentsButton() {
		if (canvasView != null) {
				if (((DrawingScene) canvasView.getScene()).isLayerReady()) {
				commentsButton.setIconSrc(R.drawable.ic_hide_comments);
				commentsButton.setText(R.string.hidecomments);
			} else {
				commentsButton.setIconSrc(R.drawable.ic_show_comments);
			commentsButton.setText(R.string.showcomments);
			}
		}
	}
	public void refresh() {
		updateCommentsButton();
	}
	
	public void showAt(DrawingView canvasView) {
		this.canvasView = canvasView;
		Rect frame = new Rect();
		((MainActivity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// Places the menu 45 dp below the top of the visible window frame, against the right edge
		// with no horizontal offset.
		int top = frame.top+DisplayScale.getInstance().dpToPx(45.0F);
		updateCommentsButton();
		showAtLocation(this.canvasView, Gravity.TOP | Gravity.RIGHT, 0, top);
	}
	

    
}
