/*
 * Shows a full-screen, untitled dialog for browsing local storage, starting at a given directory.
 * It owns the adapter, current path and line-type flag that its helper listeners read and change.
 * Row taps navigate or open a drawing, the up button climbs one level, the close button dismisses
 * and the line-type row toggles a checkbox. Each navigation rebuilds the list from the file
 * system, refreshes the breadcrumb text and notifies the adapter. After dismissal, callers can use
 * isFileSelected to tell a pick from a cancel.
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
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.util.List;

public class LocalFileSelectorDialog extends Dialog {
	/**
	 * These fields are package-visible so the listeners and row views can read the items, flags
	 * and context.
	 */
	LocalFileListAdapter adapter;
	private TextView pathView;
	private String currentPath;
	/**
	 * Sent with the open-drawing broadcast as IsOpenLineType.
	 */
	boolean lineTypeChecked;
	/**
	 * Set only by a file-row tap, just before the dialog closes.
	 */
	boolean fileSelected;
	Context context;
	
	public LocalFileSelectorDialog(Context context, String openPath) {
		super(context);
		this.context = context;
		this.currentPath = openPath;
		this.fileSelected = false;
		this.lineTypeChecked = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		// The back key cancels, but a touch outside does not, so stray taps don't close the
		// browser.
		setCanceledOnTouchOutside(false);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.dialog_localfileselector, null);
		this.setContentView(mainView);

		// A transparent window background at full size lets the inflated layout draw the whole
		// dialog.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		pathView = (TextView) mainView.findViewById(R.id.tvFilePath);
		
		Button btnUpOneLevel = (Button) mainView.findViewById(R.id.btnUpOneLevel);
		btnUpOneLevel.setOnClickListener(new UpOneLevelClickListener(this));
		
		ListView listView = (ListView) mainView.findViewById(R.id.ivFileList);
		
		adapter = new LocalFileListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FileItemClickListener(this));
		
		Button btnClose = (Button)mainView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new CloseClickListener(this));
		
		LinearLayout llFilter = (LinearLayout) mainView.findViewById(R.id.llLineType);
		llFilter.setOnClickListener(new LineTypeClickListener(this));
		
		// The adapter is already attached, so filling it here shows the starting folder when the
		// list is first drawn.
		refreshFileList();
		updatePathText();
	}
	
	void navigateTo(String subPath) {
		currentPath = subPath;
		refreshFileList();
		updatePathText();
		// Called after the refresh so the list reloads its count and rows from the rebuilt lists.
		adapter.notifyDataSetChanged();
	}
	
	void updateLineTypeView(boolean lineTypeChecked) {
		this.lineTypeChecked = lineTypeChecked;
		// The checkbox image is looked up from the content view each time rather than kept in a
		// field.
		ImageView iv = (ImageView)this.findViewById(R.id.ivLineType);
		if (this.lineTypeChecked) {
			iv.setImageResource(R.drawable.ic_checkbox_checked);
		} else {
			iv.setImageResource(R.drawable.ic_checkbox);
		}
	}
	
	private void refreshFileList() {
		adapter.clearItems();
		
		// A null result leaves the adapter empty and skips sorting.
		List<File> fileObjects = FileUtils.listVisibleChildren(new File(currentPath));
		if (fileObjects != null) {
			for (File file : fileObjects) {
				adapter.addItem(file.getAbsolutePath(), file.isDirectory());
			}
			adapter.sortItems();	
		}
	}
	
	private void updatePathText() {
		String pathText = "";
		// Example: /storage/emulated/0 splits into "", storage, emulated and 0. The empty first
		// part is skipped, giving "storage > emulated > 0 > ".
		String[] levelTexts = currentPath.split(File.separator);
		for (String levelText : levelTexts) {
			if (levelText.length() >= 1) {
				pathText += levelText + " > ";
			}
		}
		pathView.setText(pathText);
	}
	
	final void goUpOneLevel() {
		File current = new File(currentPath);
		// getParent returns null at the file-system root, so there the user gets a toast instead
		// of a navigation.
		String parentPath = current.getParent();
		if (parentPath != null) {
			navigateTo(parentPath);
		} else {
			Toast.makeText(context, R.string.already_root_dir, Toast.LENGTH_SHORT).show();
		}
	}
	
	public boolean isFileSelected() {
		return this.fileSelected;
	}
}
