/*
 * Provides a full-screen search screen for drawings. On start it shows the last saved search, and
 * startSearch runs a FileSearchTask while a cancellable spinner is shown. Results collect in
 * searchResults, which the result list displays; the same list object is cleared and rebound for
 * each new search. searchPaths comes from the launching intent, or else falls back to the parent
 * of the external storage directory.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileSearchActivity extends Activity {

	/**
	 * Raw list of path strings read from the "searchPathlist" bundle, with at least one entry
	 * after onCreate.
	 */
	ArrayList searchPaths;

	FileBrowserListView resultList;

	ArrayList searchResults = new ArrayList();

	EditText keywordInput;

	ProgressDialog progressDialog;

	boolean searching;

	TextView searchPathText;
	
	/**
	 * Reloads RecentFileStore from the records file on every call, then shows its keyword and
	 * files. The no-record text appears only when there is no keyword and no file. Each file
	 * becomes a result whose selected flag marks it as a favorite.
	 */
	private void loadLastSearch()
	{
		String path = DrawingPaths.getSearchRecordsFilePath();
		RecentFileStore.getInstance().load(path);
		List files = RecentFileStore.getInstance().files;
		String keyword = RecentFileStore.getInstance().keyword;
		
		if (keyword == null && files.size() < 1) {
			searchPathText.setText(R.string.no_search_record);
		}
		else {
			keywordInput.setText(keyword);
			// Places the cursor after the restored keyword.
			keywordInput.setSelection(keyword.length());
			
			for (Iterator iterator = files.iterator(); iterator.hasNext();) {
				String name = (String) iterator.next();				
				File file = new File(name);			
				FileEntry item = new RegularFileItem(file, true, false, false);		
				item.selected = FileFavoritesStore.getInstance().isFavorite(file);
				
				searchResults.add(item);
			}
			resultList.setItemList(searchResults);
			
			// The format receives the number of restored results.
			String text = String.format(getString(R.string.last_search_result), searchResults.size());
			searchPathText.setText(text);
		}
	}

	void closeActivity() {		
		finish();
	}

	/**
	 * The dialog can be cancelled with the back key but not by touching outside it; cancelling
	 * goes to SearchCancelListener. Results are cleared and rebound before the task starts, so old
	 * hits do not stay visible while it runs.
	 */
	void startSearch() {
		
		progressDialog = new ProgressDialog(this);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(getString(R.string.searchdrawing));
		progressDialog.setIcon(R.drawable.btn_nav_search);
		progressDialog.setMessage("");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new SearchCancelListener(this));

		progressDialog.show();

		searching = false;

		searchResults.clear();
		resultList.setItemList(searchResults);

		new FileSearchTask(this).execute("");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filesearchactivity);

		resultList = (FileBrowserListView) findViewById(R.id.lvFiles);
		
		resultList.setNameDisplaySingleLine(false);
		resultList.setOnItemClickListener(new SearchResultItemClickListener(this));

		searchPaths = null;
		if (getIntent() != null) {
			// The path list is read from a bundle extra that carries it under the same key name.
			Bundle bundle = getIntent().getBundleExtra("searchPathlist");
			if (bundle != null) {
				searchPaths = bundle.getStringArrayList("searchPathlist");
			}
		}
		// A missing or empty list gets the single default path.
		if (searchPaths == null || searchPaths.size() <= 0) {
			if (searchPaths == null) {
				searchPaths = new ArrayList();
			}
			searchPaths
					.add(Environment.getExternalStorageDirectory().getParent());
		}

		String searchPathName = "";
		for (int i = 0; i < searchPaths.size(); i++) {
			if (i != 0) {
				searchPathName += ", ";
			}
			searchPathName += searchPaths.get(i);
		}
		searchPathText = (TextView) findViewById(R.id.searchPath);

		keywordInput = (EditText) findViewById(R.id.editKeyWord);

		((ImageView) findViewById(R.id.btBack)).setOnClickListener(
				new SearchButtonClickListener(this));
		((ImageView) findViewById(R.id.btSearch)).setOnClickListener(
				new SearchKeyboardHideClickListener(this));
		keywordInput.setOnEditorActionListener(new SearchEditorActionListener(
				this));

		loadLastSearch();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity and reports the key as not handled; every other key gets the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
