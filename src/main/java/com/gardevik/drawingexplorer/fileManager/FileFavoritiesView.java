/*
 * Shows saved favorites at its top level and lets the user browse into favorite folders. At depth
 * 0 it shows the favorites list and does not use currentDir; at higher depths currentDir is the
 * open folder and depth sets how many trailing path segments the header shows. The top level is
 * built from FileFavoritesStore and folders from the file system. refreshOnShow avoids rebuilding
 * the top level unless the store reports a change.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileFavoritiesView extends LinearLayout {

	private final String pathSeparator = " > ";
	
	File currentDir;
	int depth;
	Context context;
	FileBrowserListView listView;
	private TextView pathText;

	public FileFavoritiesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.view_filefavorities, this);
		
		pathText = (TextView) findViewById(R.id.tvPath);
		
		listView = (FileBrowserListView) findViewById(R.id.lvFiles);
		
		depth = 0;
		
		listView.setOnItemClickListener(new FavoriteItemClickListener(this));
		
		((Button) findViewById(R.id.btnUpOneLevel)).setOnClickListener(new ParentDirClickListener(this));
	}
	
	/**
	 * Returns null, not an empty list, when the folder cannot be listed. dirItems is the same list
	 * as items, so sorting it puts the ordered folder entries at the head, and the sorted files
	 * are then appended after them.
	 */
	private List listDirectory(File dir) {
		
		List files = FileUtils.listVisibleChildren(dir);
		List items;
		List dirItems;
		List regularFileItems;
		if (files == null) {
			items = null;
		} else {
			items = new ArrayList();
			dirItems = items;
			regularFileItems = new ArrayList();	
		
			for (Iterator iterator = files.iterator(); iterator.hasNext();) {
				File file = (File) iterator.next();
				
				if (file.isDirectory()) {
					dirItems.add(new FolderItem(file, false));
				} else {
					regularFileItems.add(new RegularFileItem(file, false, true, true));	
				}
			}
			
			Collections.sort(dirItems);
			Collections.sort(regularFileItems);
			items.addAll(regularFileItems);
		}

		return items;
	}
	
	/**
	 * Shows the last depth segments of currentDir behind a "/" root. Two specific folder names are
	 * replaced by localized labels, the second only when the full path ends with the parent folder
	 * given in the check.
	 */
	private String getPathText() {
		String text = "/" + pathSeparator;
		if (depth != 0) {
			
			String fullPath = currentDir.getAbsolutePath();
			String[] parts = fullPath.split(File.separator);
			int count = parts.length;
			int startIndex = count - depth;
			
			for (int i = startIndex; i < count; i++) {
				String name = parts[i];
				FavoritesManager.getInstance();
				if (name.equals("QQfile_recv")) {
					name = getContext().getString(R.string.QQFolderName);
				} else if (name.equals("Download")) {
					FavoritesManager.getInstance();
					if (fullPath.endsWith("MicroMsg/Download"))
						name = getContext().getString(R.string.WeChatFolderName);
				}
				
				text += name + pathSeparator;
			}
		}
		return text;
	}
	
	public void refresh() {
		pathText.setText(getPathText());
		List items;
		
		if (depth == 0)
		{
			items = new ArrayList();
			
			// Folder favorites are listed before file favorites. Paths that no longer exist are
			// skipped here but remain in the store. Every item is marked selected because it is a
			// favorite.
			List dirFavorites = FileFavoritesStore.getInstance().getDirFavorites();
			for (Iterator iterator = dirFavorites.iterator(); iterator.hasNext();) {
				String path = (String) iterator.next();
				
				File file = new File(path);
				if (file.exists()) {
					FileEntry item = new FolderItem(file, true);
					item.selected = true;
					
					FavoritesManager.getInstance();
					if (path.endsWith("QQfile_recv")) {
						item.setName(getContext().getString(R.string.QQFolderName));
					} else {
						FavoritesManager.getInstance();
						if (path.endsWith("MicroMsg/Download")) {
							item.setName(getContext().getString(R.string.WeChatFolderName));
						} else if (path.endsWith("rar")) {
							if (file.getParentFile().getAbsolutePath().equals(DrawingPaths.getDataDirectory())) 		
								item.setName(getContext().getString(R.string.unrarFiles));
						}
					}
					items.add(item);
				}
			}
			
			Collection fileFavorites = FileFavoritesStore.getInstance().getFileFavorites();
			for (Iterator iterator = fileFavorites.iterator(); iterator.hasNext();) {
				String path = (String) iterator.next();
				File file = new File(path);
				if (file.exists()) {
					FileEntry item = new RegularFileItem(file, true, true, true);
					item.selected = true;
					items.add(item);
				}
			}
			
		}
		else {
			items = listDirectory(currentDir);
			
		}
		listView.setItemList(items);
	}
	
	/**
	 * At the top level, the list is rebuilt only when the store's modified flag is set, and the
	 * flag is then cleared so the next show only redraws. Inside a folder it always rebuilds, so
	 * changes on disk appear.
	 */
	public void refreshOnShow() {
		if (depth == 0)
		{
			if (FileFavoritesStore.getInstance().isModified()) {
				refresh();
				FileFavoritesStore.getInstance().setModified(false);
			}
			else {
				listView.refreshList();
			}
		} 
		else {
			refresh();
		}
		
	}

	public FileBrowserListView getListView() {
		return listView;	
	}
}
