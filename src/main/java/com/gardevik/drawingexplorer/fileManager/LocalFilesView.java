/*
 * Hosts three tabs inside a guide page: recent files, favorites and all local files. It refreshes
 * whichever tab is current when the page is selected. The tab contents are child views of the
 * inflated layout, fetched after the tabs are added, and most methods here forward to them.
 * selectDefaultTab picks the recent tab only when recent files exist.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.activity.GuideItemView;

public class LocalFilesView extends GuideItemView {

	private TabHost tabHost;

	private LayoutInflater inflater;

	Context context;
	
	/**
	 * These tags name each tab in the TabHost and select the branch in refreshTab.
	 */
	private final String recentTabTag = "recentOpen_tab";
	private final String favoritiesTabTag = "favorities_tab";
	private final String allFilesTabTag = "allFiles_tab";

	private FileRecentOpenedView recentOpenedView;

	private FileFavoritiesView favoritiesView;

	private AllLocalFilesView allFilesView;

	public LocalFilesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.view_localfiles, this);

		initTabs();

		((ImageView) v.findViewById(R.id.btnSearch)).setOnClickListener(
				new SearchClickListener(this));

	}

	/**
	 * Inflated without a parent, so the TabHost can attach it as the indicator.
	 */
	private View createTabIndicator(int nameResourceId) {
		View v = inflater.inflate(R.layout.seg_tab_item_view, null);

		TextView tv = (TextView) v.findViewById(R.id.textview);
		tv.setText(nameResourceId);
		return v;
	}

	/**
	 * Each tab uses its own refresh. Favorites only redraws unless its store changed, while the
	 * other two rebuild their lists. An unmatched tag does nothing.
	 */
	void refreshTab(String tag) {
		if (tag == recentTabTag)
		{
			recentOpenedView.refreshRecentList();
		}
		else if (tag == favoritiesTabTag)
		{
			favoritiesView.refreshOnShow();
		}
		else if (tag == allFilesTabTag)
		{
			allFilesView.refresh();
		}
	}
	
	
	private void initTabs() {

		tabHost = (TabHost) findViewById(R.id.tabhost);

		// setup must run before addTab when the TabHost is looked up by id.
		tabHost.setup();
		
		View recentOpenIndicator = createTabIndicator(R.string.recentOpened);
		tabHost.addTab(tabHost.newTabSpec(recentTabTag)
				.setIndicator(recentOpenIndicator)
				.setContent(R.id.tabRecentOpened));
		// The left, middle and right backgrounds make the three indicators read as one segmented
		// control.
		recentOpenIndicator.setBackgroundResource(R.drawable.tab_seg_left);
		

		
		View favoritiesIndicator = createTabIndicator(R.string.drawingFavorities);
		tabHost.addTab(tabHost.newTabSpec(favoritiesTabTag)
				.setIndicator(favoritiesIndicator)
				.setContent(R.id.tabDrawingFavorites));
		favoritiesIndicator.setBackgroundResource(R.drawable.tab_seg_middle);
		
		
		View allFilesIndicator = createTabIndicator(R.string.allLocalFiles);
		allFilesIndicator.setBackgroundResource(R.drawable.tab_seg_right);
		tabHost.addTab(tabHost.newTabSpec(allFilesTabTag)
				.setIndicator(allFilesIndicator)
				.setContent(R.id.tabAllLocalFiles));

		recentOpenedView = (FileRecentOpenedView) findViewById(R.id.tabRecentOpened);
		favoritiesView = (FileFavoritiesView) findViewById(R.id.tabDrawingFavorites);
		allFilesView = (AllLocalFilesView) findViewById(R.id.tabAllLocalFiles);

		
		tabHost.setOnTabChangedListener(new LocalFilesTabChangeListener(this));
	}

	
	
	@Override
	public void onItemSelected() {
		refreshTab(tabHost.getCurrentTabTag());
	}

	/**
	 * Rebuilds all three lists, including the favorites list, whether or not the store's modified
	 * flag is set.
	 */
	public void refreshAll() {
	
		recentOpenedView.refreshRecentList();

		favoritiesView.refresh();

		allFilesView.refresh();
	}

	public void selectDefaultTab() {

		// With no recent files, the view opens on the favorites tab rather than an empty list.
		if (FileFavoritesStore.getInstance().getRecentFiles().size() <= 0) {
			tabHost.setCurrentTabByTag(favoritiesTabTag);
		} else {
			tabHost.setCurrentTabByTag(recentTabTag);
		}
	}

	public void saveAllFilesState() {

		allFilesView.saveState();
	}

	public void refreshRecentOpened() {
		if (recentOpenedView != null) {
			recentOpenedView.loadMessage();
		}
	}

	@Override
	public int getImage() {
		return R.drawable.tab_localfile_selector;
	}

	@Override
	public int getTitle() {
		return R.string.localfiles;
	}
}
