/*
 * Shows a full-screen list of recently opened drawings and asks the app to open the one the user
 * taps. The constructor builds the dialog and wires the list and Close button, then
 * loadRecentFiles reads the recent paths from FileFavoritesStore and filters them into
 * RecentAdapter. Each row is a RecentItemView that shows an icon and the file name. Opening a
 * drawing goes out as a broadcast rather than a direct call, and openedDrawing lets the caller
 * tell after dismissal whether a drawing was chosen.
 */
package app.files;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.drawing.main.StatsReporter;
import app.display.Density;

import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentDrawingDialog extends Dialog {

	/**
	 * True only after a row was tapped; closing with the Close button or Back leaves it false.
	 */
	public boolean openedDrawing;
	public Context context;
	public RecentAdapter listAdapter;

	public RecentDrawingDialog(Context context) {
		super(context);

		this.context = context;
		openedDrawing = false;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View rootView = layoutInflater.inflate(R.layout.recent_drawing_dialog, null);
		this.setContentView(rootView);
				
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		
		ListView listView = (ListView) rootView.findViewById(R.id.itemList);
		listAdapter = new RecentAdapter();
		listView.setAdapter(listAdapter);
		// Sends a broadcast naming the drawing by its full path, with Type 1 and IsCloud false,
		// then marks the dialog as having opened a drawing before dismissing it, so
		// isOpenedDrawing is already true when dismiss listeners run.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileEntry itemObj = (FileEntry) listAdapter.getItem(position);
				Intent intent = new Intent("com.gardevik.drawingexplorer.MultiDrawing");
				String filename = itemObj.getPath();
				intent.putExtra("Type", 1);
				intent.putExtra("DrawingName", filename);
				intent.putExtra("IsCloud", false);
				RecentDrawingDialog.this.context.sendBroadcast(intent);
				openedDrawing = true;
				RecentDrawingDialog.this.dismiss();
				
				StatsReporter.getInstance().reportFunction(10351);
			}
		});
		
		Button closeButton = (Button) rootView.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecentDrawingDialog.this.dismiss();				
			}
		});
		
		loadRecentFiles();
	}
	
	public boolean isOpenedDrawing() {
		return openedDrawing;
	}
	
	/**
	 * Runs once, from the constructor; the list is not refreshed while the dialog stays open.
	 */
	public final void loadRecentFiles(){
		List<FileEntry> itemList = new ArrayList<FileEntry>();
		List<String> recentFiles = FileFavoritesStore.getInstance().getRecentFiles();
		
		for (String recentFile : recentFiles) {
			File file = new File(recentFile);
			// A recent path is kept only if the file still exists and FileUtils.hasCadExtension
			// accepts its name, so deleted or non-drawing entries silently drop out.
			if (file.exists() && FileUtils.hasCadExtension(recentFile)) {
				FileEntry recentDrawingItem = new SizedFileEntry(file, false, false, false);
				itemList.add(recentDrawingItem);
			}
		}
		
		listAdapter.setItems(itemList);
	}	
	
	public class RecentAdapter extends BaseAdapter {
		
		public List<FileEntry> items;
		public RecentAdapter() {
			items = new ArrayList<FileEntry>();
		}

		/**
		 * A null argument empties the current list; any other list becomes the adapter's backing
		 * list, shared with the caller.
		 */
		public void setItems(List<FileEntry> fileItems) {
			if (fileItems == null) {
				items.clear();
			} else {
				this.items = fileItems;
			}
		}

		@Override
		public int getCount() {		
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position; clicks look the entry up through getItem.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			RecentItemView convertView = null;
			// Rows are recycled: a new RecentItemView with a 50 dp height is made only when no old
			// view is passed in, and bindPath then resets both the icon and the name.
			if (view == null) {
				convertView = new RecentItemView(context);
				convertView.setLayoutParams(new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
						Density.getInstance().toPixels(50.f)));
			} else {
				convertView = (RecentItemView) view;
			}

			String itemPath = items.get(position).getPath();
			convertView.bindPath(itemPath);
			return convertView;
		}
		
	}

	/**
	 * Row layout: a 32 dp wide icon with 5 dp margins on each side, then the name in white 16 sp
	 * text filling the rest with a 5 dp right margin.
	 */
	public class RecentItemView extends LinearLayout {

		public TextView nameView;
		public ImageView iconView;

		public RecentItemView(Context context) {
			super(context);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			
			iconView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Density.getInstance().toPixels(32), LayoutParams.MATCH_PARENT);
			
			int padding = Density.getInstance().toPixels(5);
			params.setMargins(padding, 0, padding, 0);
			this.addView(iconView, params);
			
			nameView = new TextView(context);
			nameView.setTextSize(16);
			nameView.setTextColor(Color.WHITE);			
			params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, padding, 0);
			this.addView(nameView, params);	
		}

		/**
		 * Every row gets the same drawing icon, and only the last path segment is shown, e.g.
		 * /data/plans/site shows "site".
		 */
		public void bindPath(String path) {
			
			iconView.setImageResource(R.drawable.file_drawing);
			
			File file = new File(path);
			nameView.setText(file.getName());
		}
		
	}	
	
}
