/*
 * Builds one drawing-list row from a layout; bind fills it with a radio icon marking the current
 * drawing, a close button on every other row, and the drawing's name.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

import java.io.File;

class DrawingListItemView extends LinearLayout {
	private Button closeButton;
	Object item;
	final DrawingListDialog owner;

	public DrawingListItemView(DrawingListDialog owner, Context context) {
		super(context);
		this.owner = owner;
		LayoutInflater.from(context).inflate(R.layout.view_drawinglist_item,
				this);
		closeButton = (Button) findViewById(R.id.btnClose);
		// Keeps the button from taking focus, so the row itself can still receive the list's item
		// clicks.
		closeButton.setFocusable(false);
		closeButton.setOnClickListener(new DrawingListItemCloseListener(this,
				owner));
	}

	public void bind(Object _item) {
		this.item = _item;
		DrawingView drawing = (DrawingView) _item;
		ImageView ivSelect = (ImageView) findViewById(R.id.ivSelect);
		if (drawing == owner.currentDrawing) {
			ivSelect.setImageResource(R.drawable.ic_radio_selected);
			closeButton.setVisibility(View.GONE);
		} else {
			ivSelect.setImageResource(R.drawable.ic_radio);
			closeButton.setVisibility(View.VISIBLE);
		}
		TextView nameView = (TextView) findViewById(R.id.tvDrawingName);
		String name = null;
		// If the drawing is null the name view keeps its text from an earlier bind.
		if (drawing != null) {
			DrawingScene scene = (DrawingScene) drawing.getScene();
			if (scene.isCloudMode()) {
				String fileId = scene.getCloudFileId();
				String shareKey = scene.getShareKey();
				name = CloudFileManager.getInstance()
						.getFileHash(fileId, shareKey);
			} else {
				name = scene.getDrawingPath();
				int pos = name.lastIndexOf(File.separatorChar);
				// Only the part after the last separator is kept: "/sdcard/plans/a.dwg" shows as
				// "a.dwg", a path with no separator is shown whole, and one ending in a separator
				// gives an empty name.
				if (-1 < pos && pos < name.length()) {
					name = name.substring(pos + 1);
				}
			}
			nameView.setText(name);
		}
	}
}
