/*
 * Shows a title-less dialog that lists the open drawings. It also has buttons to open more
 * drawings from recent, local or cloud sources, and a double-mode button. Callers pass the list
 * through setDrawings, which copies it, shows the double-mode button only when more than one
 * drawing is open, and refreshes the adapter. The item-click listener reads the adapter and the
 * current drawing back from this dialog's package-visible fields. canOpenDrawing caps the open
 * count at three.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.LinkedList;
import java.util.List;

public class DrawingListDialog extends Dialog {
	Context context;
	DrawingListAdapter adapter;
	DrawingView currentDrawing;
	Button doubleModeButton;
	/**
	 * The dialog's own copy of the drawings; setDrawings clears and refills it, so later edits to
	 * the caller's list are not seen until the next call.
	 */
	List drawings;
	boolean isDoubleMode;

	private View contentView;

	public DrawingListDialog(Context context) {
		super(context);
		this.context = context;

		drawings = new LinkedList();
		isDoubleMode = false;
		setCancelable(true);
		// The dialog can be cancelled, but not by a touch outside its window.
		setCanceledOnTouchOutside(false);
		// A no-title feature must be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_drawinglist, null);
		setContentView(contentView);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Fixes the width at 360 dp converted to pixels for this display.
		getWindow().getAttributes().width = DisplayScale.getInstance().dpToPx(360.0F);

		// 功能按钮
		bindOpenButtons();

		// 图纸列表
		ListView lvDrawingList = (ListView) contentView.findViewById(R.id.ivDrawingList);
		adapter = new DrawingListAdapter(this);
		lvDrawingList.setAdapter(adapter);
		lvDrawingList.setOnItemClickListener(new DrawingListItemClickListener(this));

		// 关闭按钮
		ImageView ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
		ivClose.setOnClickListener(new DismissClickListener(this));

		// 双图模式按钮
		doubleModeButton = (Button) contentView.findViewById(R.id.btnDoubleMode);
		doubleModeButton.setOnClickListener(new MultiDrawingClickListener(this));
	}

	/**
	 * Returns false once three or more drawings are open, e.g. size 3 gives false plus a message
	 * while size 2 gives true.
	 */
	final boolean canOpenDrawing() {
		boolean canOpen = true;
		if (drawings.size() >= 3) {
			canOpen = false;
			MessageDialog.showMessage(context, R.string.maxDrawingOpened);
		}
		return canOpen;
	}

	private void bindOpenButtons() {
		Button btnOpenRecentFile = (Button) contentView.findViewById(R.id.btnOpenRecentFile);
		Button btnOpenLocalFile = (Button) contentView.findViewById(R.id.btnOpenLocalFile);
		Button btnOpenCloudFile = (Button) contentView.findViewById(R.id.btnOpenCloudFile);

		btnOpenRecentFile.setOnClickListener(new SelectDialogClickListener(this));
		btnOpenLocalFile.setOnClickListener(new DirPickClickListener(this));
		btnOpenCloudFile.setOnClickListener(new DownloadClickListener(this));
	}

	public void setDrawings(DrawingView current, List drawings) {
		currentDrawing = current;
		this.drawings.clear();
		this.drawings.addAll(drawings);

		// Tests the caller's list, which has the same size as the copy just made; one drawing or
		// none hides the button but keeps its space.
		if (drawings.size() > 1) {
			doubleModeButton.setVisibility(View.VISIBLE);
		} else {
			doubleModeButton.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

}
