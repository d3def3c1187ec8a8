/*
 * Shows an introduction bubble about comment syncing near the top right of the screen. It closes
 * through its close icon, or by an outside tap since it is focusable, outside-touchable and has a
 * background. The constructor inflates the layout and wires the close icon. show reads the status
 * bar height at call time to place the bubble. The context must be a MainActivity, or the cast in
 * show fails.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

public class CloudSyncCommentIntroductionView extends PopupWindow {
	private Context context;
	private View contentView;
	private View rootView;
	private int yOffset; // 距离页面顶部的距离，用于对齐招呼符号

	public CloudSyncCommentIntroductionView(Context context, View rootView) {
		super(context);
		this.context = context;
		this.rootView = rootView;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_synccomment_introduction, null);
		this.setContentView(contentView);

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.view_synccomments_intro));

		initView();
	}

	// 显示PopupWindow
	public void show() {
		// Distance from the right edge of the screen, summed from the 10, 15 and 20dp noted
		// inline.
		int xOffset = GScreenAdapter.instance().dip2px(45); // 10+15+20

		// 状态栏 + 22dp + 280dp + 3(图片)
		Rect frame = new Rect();
		((MainActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// Example: with a 72-pixel status bar and 305dp converting to 915 pixels, the bubble's top
		// sits 987 pixels down.
		yOffset = statusBarHeight + GScreenAdapter.instance().dip2px(305);
		// RIGHT | TOP makes xOffset count from the right edge and yOffset from the top.
		this.showAtLocation(rootView, Gravity.RIGHT | Gravity.TOP, xOffset, yOffset);
	}

	private void initView() {
		ImageView ivCloseView = (ImageView) this.contentView.findViewById(R.id.ivCloseView);
		ivCloseView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
