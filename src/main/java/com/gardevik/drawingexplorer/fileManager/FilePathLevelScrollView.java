/*
 * Shows a directory path as a horizontal row of clickable breadcrumb items: a root item at level
 * 0, followed by the last segments of the path at levels 1 upward. setPath rebuilds the whole row
 * on each call, and a click reports the item's level through the OnLevelChangeListener set by the
 * host. In favorite mode, some folder names are shown as localized labels instead of their raw
 * names.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.drawing.main.FilePaths;
import app.files.FileFavoritesStore;
import app.display.Density;
import com.gardevik.drawingexplorer.R;

import java.io.File;

public class FilePathLevelScrollView extends HorizontalScrollView {

	public LinearLayout container;
	public OnLevelChangeListener levelListener;
	public boolean inFavorite = false;
	/**
	 * Label for the level 0 item; when null, "/" is shown.
	 */
	public String rootDisplayText;
	
	public FilePathLevelScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container);
		
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * selectLevel is the number of path segments to show after the root. It must not exceed the
	 * number of segments split from path, or the start index goes negative. Example: path "/a/b/c"
	 * splits into "", "a", "b", "c"; with selectLevel 2 the loop starts at index 2, giving "b" at
	 * level 1 and an active "c" at level 2.
	 */
	public void setPath(int selectLevel, String path) {
		
		container.removeAllViews();
		
		String rootName = rootDisplayText == null? "/" : rootDisplayText;
		
		LevelClickListener listener = new LevelClickListener();
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		p.gravity = Gravity.CENTER_VERTICAL;

		PathLevelItem root = new PathLevelItem(getContext(), 0, rootName);			
		root.setOnClickListener(listener);
		container.addView(root, p);
		
		// With selectLevel 0, only the root is shown and it is the active item.
		root.setActive(selectLevel == 0);		

		if (selectLevel != 0) {
			String[] levels = path.split(File.separator);			
			
			int pathLevel = 1;
			int currentSelectedLevel = levels.length - selectLevel;
			for (int i = currentSelectedLevel; i < levels.length; i++) {
				String pathName = levels[i];
				
				//判断是否是root下的下一级目录
				if (inFavorite) {
					FileFavoritesStore.getInstance();
					if (pathName
							.equals("QQfile_recv")) {
						pathName = getContext().getString(R.string.file_recv_name);
					} else if (pathName
							.equals("Download")) {
						FileFavoritesStore.getInstance();
						if (path.endsWith("MicroMsg/Download")) {
							pathName = getContext()
									.getString(R.string.fav_wx_recv_name);
						}
					}else if(pathName.endsWith("rar")){
						String tempPath = new File(path).getParentFile().getAbsolutePath();
						boolean isRootUnderDir = FilePaths.isRootDataDir(tempPath);
						if(isRootUnderDir){
							pathName = getContext().getString(R.string.unzip_file); 
						}
					}
				}

				PathLevelItem btn = new PathLevelItem(getContext(), pathLevel, pathName);
				btn.setOnClickListener(listener);

				container.addView(btn, p);

				if (i == levels.length - 1) {
					btn.setActive(true);
				} else {
					btn.setActive(false);
				}

				pathLevel++;
			}
			
			// The scroll is posted so that it runs after the new items are laid out, bringing the
			// end of the row into view.
			this.post(new Runnable() {
				
				@Override
				public void run() {
					fullScroll(66);
				}
			});
		}
	}
	
	public void setIsInFavorite(boolean isInFavorite) {
		this.inFavorite = isInFavorite;
	}
	
	public void setOnLevelChangeListener(OnLevelChangeListener listener) {
		this.levelListener = listener;
	}
	
	public void setRootDisplayText(String text) {
		rootDisplayText = text;
	}
	
	public class LevelClickListener implements View.OnClickListener {

		public void onClick(View src) {
			PathLevelItem item = (PathLevelItem)src;
			// Reports the clicked item's level; levelListener must be set before any item is
			// clicked.
			if(item != null){
				levelListener.onLevelChange(item.getLevel());					
			}	
		}

	}

	public class PathLevelItem extends LinearLayout {
		
		public int level;
		public TextView label;
		
		public PathLevelItem(Context context, int level, String text) {
			super(context);
			
			this.level = level;
			
			label = new TextView(context);
			label.setText(text);
			label.setTextColor(Color.WHITE);
			label.setTextSize(16);
			label.setMaxLines(1);
			// Long names are cut in the middle on a single line, so both ends stay readable.
			label.setEllipsize(TextUtils.TruncateAt.MIDDLE);	
			addView(label);
			TextView arrow = new TextView(context);
			arrow.setText(" > ");
			arrow.setTextColor(Color.WHITE);
			arrow.setTextSize(16);
			addView(arrow);
			// Padding of 1 density-independent unit is converted to pixels so it looks the same on
			// every screen density.
			int padding = Density.getInstance().toPixels(1f);
			setPadding(padding, padding, padding, padding);
						
			setClickable(true);
		}
		
		/**
		 * Active items get a highlight text color; inactive ones get the item background and white
		 * text.
		 */
		public void setActive(boolean active) {
			if(active) {
				label.setTextColor(0xFF2B86E3);
			} else {
				label.setBackgroundResource(R.drawable.path2_item);
				label.setTextColor(Color.WHITE);
			}
		}
		
		public int getLevel() {
			return level;
		}
	}

	public interface OnLevelChangeListener {
		public void onLevelChange(int level);
	}
}
