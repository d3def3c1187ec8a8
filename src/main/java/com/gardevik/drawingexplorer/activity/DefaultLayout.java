/*
 * Builds a three-tab panel from an inflated layout: recently opened files, favorites and cloud,
 * each tab showing a view already declared in that layout. The tab views are kept in public fields
 * for callers, a search button opens the file search screen over every storage volume, and the
 * application singleton is flagged once construction finishes.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;
import com.gardevik.drawingexplorer.fileManager.FileFavoritiesView;
import com.gardevik.drawingexplorer.fileManager.FileRecentOpenedView;
import com.gardevik.drawingexplorer.fileManager.FileSearchActivity;

import app.files.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class DefaultLayout extends LinearLayout {
	public TabHost tabHost;
	public FileRecentOpenedView recentOpenedView;
	public FileFavoritiesView favoritesView;
	public CloudView cloudView;

	public DefaultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.default_panel_layout, this);
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The TabHost comes from findViewById rather than a TabActivity, so setup() must run
		// before addTab, which would fail without it.
		this.tabHost.setup();

		this.tabHost
				.addTab(this.tabHost
						.newTabSpec("tab1")
						.setIndicator(
								getResources().getString(
										R.string.recentopened_label))
						.setContent(R.id.recentOpenedView));
		this.tabHost.addTab(this.tabHost
				.newTabSpec("tab2")
				.setIndicator(
						getResources().getString(R.string.favorites_label))
				.setContent(R.id.fileManageView));

		this.tabHost.addTab(this.tabHost
				.newTabSpec("tab3")
				.setIndicator(
						getResources().getString(R.string.Cloud))
				.setContent(R.id.cloudView));

		TabWidget tabWidget = this.tabHost.getTabWidget();
		// Runs after all three tabs are added, so it styles each of the three indicators.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).setBackgroundResource(
					R.drawable.tab_indicator_bg);

			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			tv.setTextSize(16);
			tv.setTextColor(Color.WHITE);

			// The cast assumes the title sits inside a RelativeLayout; passing 0 clears the bottom
			// alignment so the centering rule takes effect.
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
			rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		this.recentOpenedView = (FileRecentOpenedView) this
				.findViewById(R.id.recentOpenedView);
		this.favoritesView = (FileFavoritiesView) this
				.findViewById(R.id.fileManageView);

		this.cloudView = (CloudView) this
				.findViewById(R.id.cloudView);

		Button button = (Button) this.findViewById(R.id.searchPanel_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context curContext = getContext();
				ArrayList<String> pathList = new ArrayList<String>();

				for (File file : FileUtils.listStorageVolumes(curContext)) {
					pathList.add(file.getAbsolutePath());
				}
				Intent intent = new Intent(curContext, FileSearchActivity.class);
				Bundle bundle = new Bundle();
				// The list goes into a Bundle, and that Bundle is stored under the same key, so
				// the receiver must read the Bundle extra first and then the list.
				bundle.putStringArrayList("searchPathlist", pathList);
				intent.putExtra("searchPathlist", bundle);
				curContext.startActivity(intent);
			}
		});

		// Set last, so the flag is true only when the constructor finishes without throwing.
		GApplication.getInstance().defaultLayoutCreated = Boolean.TRUE;
	}
}
