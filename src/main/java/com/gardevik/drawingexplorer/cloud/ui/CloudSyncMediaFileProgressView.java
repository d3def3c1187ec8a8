/*
 * Shows a fixed 240 by 130dp popup reporting the progress of a media-file sync. Its one button
 * first cancels, then closes. initWithData resets the counters and button for a run.
 * notifySucceedOnce and notifyWebError then update the text. Cancelling only sets
 * controlButtonType to Completed, which callers read through isInterrupt; the popup stops no work
 * itself. Outside taps do not close it.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

public class CloudSyncMediaFileProgressView extends PopupWindow {
	private final int windowWidthDp = 240;
	private final int windowHeightDp = 130;
	/**
	 * The two button states. Completed covers both a finished run and a cancelled one.
	 */
	private final int Cancelable = 0;
	private final int Completed = 1; // 正常完成或者取消了都有可能
	private View parentView;
	private TextView tvMessage;
	private Button btnControl;
	private int totalNum;
	private int currentNum;
	private boolean isContainAudio;
	/**
	 * volatile, so a read through isInterrupt from another thread sees the change made by the
	 * button handler.
	 */
	private volatile int controlButtonType;

	public CloudSyncMediaFileProgressView(Context context, View parentView) {
		super(context);
		this.parentView = parentView;
		int viewHeight = GScreenAdapter.instance().dip2px(windowHeightDp);
		this.setHeight(viewHeight);
		int width = GScreenAdapter.instance().dip2px(windowWidthDp);
		this.setWidth(width);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.view_cloud_state, null);
		contentView.setFocusable(true); // 这个很重要
		contentView.setFocusableInTouchMode(true);
		this.setContentView(contentView);

		this.setFocusable(true);

		// 点击外面不能让窗口消失
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(null);

		tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
		btnControl = (Button) contentView.findViewById(R.id.btnControl);
		btnControl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In Cancelable, the first press only switches to Completed and relabels the
				// button OK. A press in Completed closes the popup.
				if (controlButtonType == Completed) {
					dismiss();
				} else {
					setCompleted();
				}
			}
		});
	}

	// 显示PopupWindow
	public void show() {
		this.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	// 是否被中断了
	public boolean isInterrupt() {
		return controlButtonType == Completed;
	}

	public void initWithData(boolean isContainAudio, int totalNum) {
		// With totalNum 0 the message reads as complete at once, but the button stays in
		// Cancelable.
		controlButtonType = Cancelable;
		btnControl.setText(R.string.cancel);

		this.isContainAudio = isContainAudio;
		this.totalNum = totalNum;
		currentNum = 0;
		refreshMessage(false, false);
	}

	// 完成一个文件的同步
	public void notifySucceedOnce() {
		// Example: totalNum 3, cancelled after 1. The next success gives 2 and shows the
		// interrupted message with 2 of 3 done. A third success reaches totalNum, so the completed
		// message wins even after the cancel.
		++currentNum;
		if (currentNum == totalNum) {
			refreshMessage(false, false);
			setCompleted();
		} else {
			if (controlButtonType == Completed)
				refreshMessage(true, false);
			else
				refreshMessage(false, false);
		}
	}

	// 发生网络错误
	public void notifyWebError() {
		// Sets the button to OK and shows the network-error text unless every file has already
		// synced.
		setCompleted();
		refreshMessage(false, true);
	}

	/**
	 * Reaching totalNum beats both flags, and bCancel beats bWebError. Otherwise the text is a
	 * progress line that ends in a count such as " 2/5".
	 */
	private void refreshMessage(boolean bCancel, boolean bWebError) {
		Context context = this.getContentView().getContext();
		String fileTypeStr;
		if (this.isContainAudio)
			fileTypeStr = context.getString(R.string.photoOrAudio);
		else
			fileTypeStr = context.getString(R.string.photo);

		String mediaStateStr;
		if (currentNum == totalNum) {
			mediaStateStr = new StringBuilder(String.format(context.getString(R.string.succeedInSync), totalNum)).append(fileTypeStr).toString();
		} else {
			if (bCancel) {
				String operStr = String.format(context.getString(R.string.succeedInSync), currentNum);
				String totalStr = String.format(context.getString(R.string.totalnumis), totalNum);

				StringBuffer buf = new StringBuffer(context.getString(R.string.operationinterrupt)).append(",").append(operStr).append(",")
						.append(totalStr);
				mediaStateStr = buf.toString();
			} else if (bWebError) {
				String operStr = String.format(context.getString(R.string.succeedInSync), currentNum);
				String totalStr = String.format(context.getString(R.string.totalnumis), totalNum);
				StringBuffer buf = new StringBuffer(context.getString(R.string.network_error)).append(",").append(operStr).append(",").append(totalStr);
				mediaStateStr = buf.toString();
			} else {
				StringBuffer buf = new StringBuffer(context.getString(R.string.being)).append(context.getString(R.string.sync)).append(fileTypeStr)
						.append(" ").append(currentNum).append('/').append(totalNum);
				mediaStateStr = buf.toString();
			}
		}

		// Every message starts with the comment-sync success line, then the media state on a new
		// line.
		tvMessage.setText(new StringBuilder(context.getString(R.string.syncComments_success)).append("\n").append(mediaStateStr).toString());
	}

	private void setCompleted() {
		controlButtonType = Completed;
		btnControl.setText(R.string.ok);
	}
}
