/*
 * A process-wide singleton holding the last search's keyword and results. Results are stored as
 * (projectId, fileId) key pairs rather than items, so getResults rebuilds fresh entries from the
 * current file data.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.util.Pair;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHolder {
	private static final SearchResultHolder instance = new SearchResultHolder();
	public String keyword;
	/**
	 * A raw list of Pair objects, each with the project id first and the cloud file id second.
	 */
	private List resultKeys = new ArrayList();
	
	public static SearchResultHolder getInstance() {
		return instance;
	}
	
	public void setResults(List searchResults) {
		// Earlier keys are cleared, so each call replaces the stored results instead of adding to
		// them.
		resultKeys.clear();
		for(CloudFileInfo info : (List<CloudFileInfo>)searchResults) {
			resultKeys.add(new Pair(info.projectId, info.cloudFileId));
		}
	}
	
	/**
	 * Returns a new list on every call, in the same order as the stored keys.
	 */
	public List getResults() {
		List searchResults = new ArrayList();
		for(Pair keys : (List<Pair>)resultKeys) {
			String projectId = (String)keys.first;
			com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo file = CloudFileManager.getInstance().getFileEntry(projectId, (String)keys.second);
			// Keys whose lookup returns null are skipped; five stored keys with one missing entry
			// yield four results.
			if (file != null) {
				CloudFileInfo info = new CloudFileInfo();
				info.selected = file.folder;
				info.cloudFileId= file.id;
				info.projectName = file.parentId;
				info.name = file.name;
				info.projectId = projectId;
				info.path = file.remotePath;
				info.modifiedTime = file.createTime;
				info.setSizeText(file.fileSize);
				info.localPath = CloudFileManager.getInstance().resolveLocalPath(projectId, file.id);
				searchResults.add(info);
			}
		}
		return searchResults;
	}
}
