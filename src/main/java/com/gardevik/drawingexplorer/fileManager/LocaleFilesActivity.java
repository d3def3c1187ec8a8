/*
 * Browses local storage: level counts how many path segments are shown, with 0 meaning the list of
 * storage roots, and currentPath names the folder listed otherwise. onCreate takes the start
 * folder from the "dirpath" extra or from saved preferences, then refreshFileList rebuilds the
 * breadcrumb label and the entries; upToOneLevel walks back toward the roots.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LocaleFilesActivity extends Activity {
	FileBrowserListView fileList;
	private TextView pathText;
	String currentPath;
	/**
	 * 出现在路径最后的历史记录个数
	 */
	int level;
	private final String separator = " > ";
	private List storageRoots;

	/**
	 * Returns folders first, then files, each group sorted on its own and flagged when it is a
	 * favorite; if the directory can't be listed the result is empty.
	 */
	private List loadDirectoryItems(File dir) {
		List files = FileUtils.listVisibleChildren(dir);
		List folders = new ArrayList();
		List baseFiles = new ArrayList();
		if (files != null) {
			for (Iterator iter = files.iterator(); iter.hasNext();) {
				File f = (File) iter.next();
				if (f.isDirectory()) {
					FolderItem item = new FolderItem(f, true);
					FileFavoritesStore manager = FileFavoritesStore.getInstance();
					item.selected = manager.isFavorite(f);
					folders.add(item);
				} else {
					RegularFileItem item = new RegularFileItem(f, true, true,
							true);
					FileFavoritesStore manager = FileFavoritesStore.getInstance();
					item.selected = manager.isFavorite(f);
					baseFiles.add(item);
				}
			}
			Collections.sort(folders);
			Collections.sort(baseFiles);
			folders.addAll(baseFiles);
		}
		return folders;
	}

	private void restoreLastOpenPath() {
		SharedPreferences prefer = this.getSharedPreferences("share",
				MODE_PRIVATE);
		currentPath = prefer.getString("Last_Open_Path", null);
		level = prefer.getInt("Last_Open_Path_Level", 0);
	}

	private void setCurrentPath(String drawingPath) {
		currentPath = drawingPath;
		File f = new File(currentPath);
		File parent = f.getParentFile();
		// Counts the path's ancestors plus one, then subtracts two: "/storage/emulated/0" has
		// three ancestors, giving 4 - 2 = 2.
		level = 1;
		while (parent != null) {
			level++;
			parent = parent.getParentFile();
		}
		level -= 2;
	}

	private String buildPathLabel() {
		String label = "storage" + separator;
		if (level == 0) {
			return label;
		}
		// For "/storage/emulated/0" with level 2 the split gives ["", "storage", "emulated", "0"],
		// so the loop takes indices 2 and 3 and the label reads "storage > emulated > 0 > ".
		String[] segment = currentPath.split(File.separator);

		int segNum = segment.length;
		for (int i = segNum - level; i < segNum; i++) {
			label += segment[i] + separator;
		}
		return label;
	}

	final void refreshFileList() {
		pathText.setText(buildPathLabel());

		List entryList;
		// At the top level the storage roots themselves are listed instead of a directory's
		// contents.
		if (level == 0) {
			entryList = new ArrayList();
			for (Iterator iter = storageRoots.iterator(); iter.hasNext();) {
				File f = (File) iter.next();
				entryList.add(new FolderItem(f, false));
			}
		} else {
			entryList = loadDirectoryItems(new File(currentPath));
		}
		fileList.setItemList(entryList);
	}

	public void backToDefault(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_localfiles);
		pathText = (TextView) findViewById(R.id.tvFilePath);
		fileList = (FileBrowserListView) findViewById(R.id.lvFileList);
		storageRoots = FileUtils.listStorageRoots(LocaleFilesActivity.this);
		fileList.setOnItemClickListener(new LocaleFileItemClickListener(this));

		// An explicit folder wins; without one the last saved path and level are used.
		String file = getIntent().getStringExtra("dirpath");
		if (file != null) {
			setCurrentPath(file);
		} else {
			restoreLastOpenPath();
		}
		refreshFileList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		fileList.refreshList();
	}

	public void upToOneLevel(View v) {
		if (level == 0) {
			// already the root dir
			Toast.makeText(this, R.string.already_root_dir, Toast.LENGTH_SHORT)
					.show();
		} else {
			// up to one level of directory
			level--;
			// Reaching level 0 drops the path, since the roots list needs none.
			if (level == 0) {
				currentPath = null;
			} else {
				File f = new File(currentPath);
				currentPath = f.getParent();
			}
			refreshFileList();
		}
	}
}
