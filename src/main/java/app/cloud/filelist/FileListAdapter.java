/*
 * Feeds a cloud project's folders and files to a ListView, always listing folders ahead of files.
 * It rebinds recycled CloudProjectFileItemView rows with the current item and filter keyword.
 * Callers add, remove or sort items and then notify the list; the loading and select-mode flags
 * are only stored here for other code to read.
 */
package app.cloud.filelist;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.cloud.ui.CloudProjectFileItemView;

import app.display.Density;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	public Context context;
	public List<FileItem> folders;
	public List<FileItem> files;
	public String filterKeyWord;
	public int itemHeight;
	/**
	 * Volatile, so a flag changed on one thread is seen by readers on another; this class never
	 * reads either flag itself.
	 */
	public volatile boolean loading = false;
	public volatile boolean selectMode = false;

	public FileListAdapter(Context context) {
		this.context = context;
		folders = new LinkedList<FileItem>();
		files = new LinkedList<FileItem>();
		itemHeight = Density.getInstance().toPixels(60.0f);
		try {
			Configuration configuration = context.getResources()
					.getConfiguration();
			// Large font settings enlarge rows, capped at 1.4x: a 120-pixel base gives 156 with
			// fontScale 1.3 and 168 with 2.0; any exception leaves the base height.
			if (configuration != null && configuration.fontScale > 1.0f) {
				float fontScale = (float) itemHeight
						* Math.min(configuration.fontScale, 1.4f);
				itemHeight = (int) fontScale;
			}
		} catch (Exception e) {
		}
		filterKeyWord = "";
	}

	/**
	 * Names match case-insensitively, so "Plans" counts as present when "plans" exists; hasFile
	 * below applies the same rule to files.
	 */
	public boolean hasFolder(String folderName) {
		boolean result = false;
		for (FileItem fileItem : folders) {
			if (fileItem.name.equalsIgnoreCase(folderName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean hasFile(String fileName) {
		boolean result = false;
		for (FileItem fileItem : files) {
			if (fileItem.name.equalsIgnoreCase(fileName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Meant for files only; if the item is not in files, indexOf returns -1 and the result is
	 * folders.size() - 1.
	 */
	public int positionOf(FileItem fileItem) {
		return folders.size() + files.indexOf(fileItem);
	}

	public void stopLoading() {
		loading = false;
	}

	public void startLoading() {
		loading = true;
	}

	/**
	 * Each group is sorted on its own, so folders stay ahead of files after sorting.
	 */
	public void sortItems() {
		Collections.sort(folders, new NameComparator());
		Collections.sort(files, new NameComparator());
	}

	@Override
	public int getCount() {
		return folders.size() + files.size();
	}

	@Override
	public Object getItem(int position) {
		int foldersCount = folders.size();
		if (position < foldersCount) {
			return folders.get(position);
		} else {
			return files.get(position - foldersCount);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new CloudProjectFileItemView(context, parent);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
		}
		CloudProjectFileItemView cloudFileItemView = (CloudProjectFileItemView) convertView;
		FileItem fileItem = (FileItem) getItem(position);
		cloudFileItemView.setFileItem(fileItem);
		// Progress is hidden on each bind because the view may be recycled from another row; the
		// keyword is applied only when non-empty.
		cloudFileItemView.hideProgress();
		if (filterKeyWord.length() > 0) {
			cloudFileItemView.setFilterKeyWord(filterKeyWord);
		}
		return cloudFileItemView;

	}

	public boolean isLoading() {
		return loading;
	}

	public void addItem(FileItem fileItem) {
		if (fileItem.isFolder) {
			folders.add(fileItem);
		} else {
			files.add(fileItem);
		}
	}

	public void clearItems() {
		folders.clear();
		files.clear();
	}

	public void setFilterKeyWord(String fileKeyWtord) {
		this.filterKeyWord = fileKeyWtord;

	}

	/**
	 * FileItem does not override equals, so removal matches the same object; the folder flag
	 * chooses which list is searched.
	 */
	public void removeItem(FileItem fileItem) {
		if (fileItem.isFolder) {
			folders.remove(fileItem);
		} else {
			files.remove(fileItem);
		}
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	public boolean isSelectMode() {
		return selectMode;
	}
	
	
}
