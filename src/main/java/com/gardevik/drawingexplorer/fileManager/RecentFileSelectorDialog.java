/*
 * Shows a full-screen, untitled dialog listing recently opened drawings that still exist on disk.
 * When the dialog is built, paths come from FileFavoritesStore's recent list; each is wrapped as a
 * RegularFileItem and handed to the adapter. Helper listeners close the dialog, toggle the
 * line-type checkbox, and on a row tap broadcast an open request and set the flag that
 * isFileSelected reports.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentFileSelectorDialog extends Dialog {
	RecentFileListAdapter adapter;
	/**
	 * Sent with the open request as IsOpenLineType.
	 */
	boolean lineTypeChecked;
	/**
	 * Set by the item click listener just before dismiss.
	 */
	boolean selected;
	Context context;
	
	public RecentFileSelectorDialog(Context context) {
		super(context);
		this.context = context;
		this.selected = false;
		this.lineTypeChecked = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		// The back key cancels; touches outside the dialog are ignored.
		setCanceledOnTouchOutside(false);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.dialog_recentfileselector, null);
		this.setContentView(mainView);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		ListView listView = (ListView) mainView.findViewById(R.id.ivFileList);
		adapter = new RecentFileListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RecentFileItemClickListener(this));
		
		Button btnClose = (Button) mainView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new RecentCloseClickListener(this));
		
		LinearLayout llLineType = (LinearLayout) mainView.findViewById(R.id.llLineType);
		llLineType.setOnClickListener(new RecentLineTypeClickListener(this));
		
		// Loaded after the adapter is attached, so the entries appear when the list is first
		// drawn.
		loadRecentFiles();
	}

	final void updateLineTypeView(boolean lineTypeChecked) {
		this.lineTypeChecked = lineTypeChecked;
		ImageView iv = (ImageView)this.findViewById(R.id.ivLineType);
		if (this.lineTypeChecked) {
			iv.setImageResource(R.drawable.ic_checkbox_checked);
		} else {
			iv.setImageResource(R.drawable.ic_checkbox);
		}
	}
	
	private void loadRecentFiles() {
		List<RegularFileItem> filelist = new ArrayList<RegularFileItem>();
		
		FileFavoritesStore manager = FileFavoritesStore.getInstance();
		List<String> paths = manager.getRecentFiles();

		// The store's order is kept and missing files are dropped. For example, three stored paths
		// with one file deleted give two rows.
		for (String path : paths) {
			File file = new File(path);
			if (file.exists()) {
				RegularFileItem item = new RegularFileItem(file, false, false, false);
				filelist.add(item);
			}
		}
		
		// The new list replaces the adapter's list by reference.
		adapter.setFiles(filelist);
	}
	
	public boolean isFileSelected() {
		return this.selected;
	}
}
