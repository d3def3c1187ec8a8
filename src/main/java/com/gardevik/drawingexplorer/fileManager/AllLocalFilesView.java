/*
 * Browses device storage one folder at a time, starting from a root level that lists the storage
 * roots. pathDepth counts levels below that root and currentPath holds the open folder, which is
 * null at depth 0; refresh and upToOneLevel keep the two in step. The position is read from and
 * written to the "share" preferences, so saveState must be called for the next construction to
 * reopen the same folder.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AllLocalFilesView extends LinearLayout {

	private final String pathSeparator = " > ";

	FileBrowserListView fileList;
	private TextView pathText;
	int pathDepth;
	String currentPath;
	Context context;
	private List rootFiles;

	public AllLocalFilesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_alllocalfiles, this);

		pathText = (TextView) findViewById(R.id.tvFilePath);
		fileList = (FileBrowserListView) findViewById(R.id.lvFileList);
		
		rootFiles = FileUtils.listStorageRoots(context);

		loadState();

		fileList.setOnItemClickListener(new LocalFileItemClickListener(this));

		((Button) findViewById(R.id.btnUpOneLevel)).setOnClickListener(
				new UpButtonClickListener(this));
	}

	/**
	 * Folders come first and files after, each group sorted on its own; a null listing yields an
	 * empty list. The selected flag marks items already saved as favorites.
	 */
	private List listFiles(File dir) {
		
		List files = FileUtils.listVisibleChildren(dir);
		List dirItems = new ArrayList();
		List regularFileItems = new ArrayList();

		if (files != null) {

			for (Iterator iterator = files.iterator(); iterator.hasNext();) {
				File file = (File) iterator.next();
				if (file.isDirectory()) {
					FolderItem item = new FolderItem(file, true);
					item.selected = FileFavoritesStore.getInstance().isFavorite(file);
					dirItems.add(item);
				} else {
					RegularFileItem item = new RegularFileItem(file, true, true, true);
					item.selected = FileFavoritesStore.getInstance().isFavorite(file);
					regularFileItems.add(item);
				}
			}
			Collections.sort(dirItems);
			Collections.sort(regularFileItems);
			dirItems.addAll(regularFileItems);
		}

		return dirItems;
	}

	private void loadState() {
		SharedPreferences sp = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		currentPath = sp.getString("Last_Open_Path", null);
		pathDepth = sp.getInt("Last_Open_Path_Level", 0);
	}

	/**
	 * Shows only the last pathDepth segments of currentPath. For "/storage/emulated/0/Docs/A" at
	 * depth 2, the split gives six parts and the loop starts at index 4, so the text is "storage >
	 * Docs > A > ".
	 */
	private String getPathText() {
		String text = "storage" + pathSeparator;

		if (pathDepth != 0) {
			String[] parts = currentPath.split(File.separator);

			int count = parts.length;
			int startIndex = count - pathDepth;
			for (int i = startIndex; i < count; i++) {
				text += parts[i] + pathSeparator;
			}
		}
		return text;
	}

	/**
	 * Going up from depth 1 clears currentPath, so refresh shows the storage roots instead of a
	 * parent folder.
	 */
	final void upToOneLevel() {
		if (pathDepth == 0) {
			Toast.makeText(context, R.string.already_root_dir, Toast.LENGTH_SHORT).show();

		} else {
			pathDepth--;
			if (pathDepth == 0) {
				currentPath = null;
			} else {
				currentPath = new File(currentPath).getParent();
			}
			refresh();
		}
	}

	public void refresh() {
		pathText.setText(getPathText());
		List items;
		// The root level lists the roots captured in the constructor without favorite marks;
		// deeper levels read the file system on every refresh.
		if (pathDepth == 0) {
			items = new ArrayList();
			
			for (Iterator i = rootFiles.iterator(); i.hasNext();) {
				File file = (File) i.next();
				FolderItem item = new FolderItem(file, false);
				items.add(item);
			}
		} else {
			items = listFiles(new File(currentPath));
		}

		fileList.setItemList(items);
	}

	/**
	 * commit writes synchronously, so the values are stored before this returns.
	 */
	public void saveState() {
		SharedPreferences sp = context.getSharedPreferences("share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("Last_Open_Path", currentPath);
		editor.putInt("Last_Open_Path_Level", pathDepth);

		editor.commit();
	}

}
