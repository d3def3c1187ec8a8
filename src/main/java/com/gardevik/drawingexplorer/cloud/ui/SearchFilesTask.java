/*
 * Searches every project's file tree in the background for names that contain the keyword.
 * onPreExecute reads and lowercases the keyword on the UI thread and gives it to the adapter's
 * filter. The background step walks each project from its root catalogue and publishes each match.
 * Progress updates append matches to the activity's results. On completion the task closes the
 * progress dialog, saves the keyword and results in SearchResultHolder, and reports the count.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.Project;

import java.util.List;
import java.util.Locale;

class SearchFilesTask extends AsyncTask {
	
	final CloudFileSearchActivity activity;
	
	/**
	 * Set in onPreExecute, which AsyncTask runs before doInBackground, so the background walk
	 * always sees the final keyword.
	 */
	String keyword;

	SearchFilesTask(CloudFileSearchActivity cloudFileSearch) {
		activity = cloudFileSearch;
	}
	
    /**
     * A depth-first walk: folders are recursed into but never matched themselves, and the
     * recursion depth equals the folder nesting depth.
     */
    private void searchDirectory(String projectId, String childId) {
        List<com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo> ltChildren = CloudFileManager.getInstance().listChildren(projectId, childId);
        for (com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo file : ltChildren) {
            if (file.folder) {
            	searchDirectory(projectId, file.id);
            } else {
                // Case-insensitive substring match using the same default locale as the keyword.
                // For example, "Plan_A.dwg" becomes "plan_a.dwg" and matches "plan". An empty
                // keyword matches every file, because indexOf("") is 0.
                if (file.name.toLowerCase(Locale.getDefault()).indexOf(keyword) != -1) {
                    // Converts the sync entry into the UI type. selected copies the folder flag,
                    // which is always false here; projectName receives parentId as it stands.
                    CloudFileInfo info = new CloudFileInfo();
                    info.selected = file.folder;
                    info.cloudFileId= file.id;
                    info.name = file.name;
                    info.projectName = file.parentId;
                    info.projectId = projectId;
                    info.path = file.remotePath;
                    info.modifiedTime = file.createTime;
                    info.setSizeText(file.fileSize);
                    info.localPath = CloudFileManager.getInstance().resolveLocalPath(projectId, file.id);
                    // One match is published at a time, and AsyncTask delivers each to
                    // onProgressUpdate on the UI thread.
                    publishProgress(new CloudFileInfo[]{info});
                }
            }
        }
    }

	/**
	 * The project ids come from getAllProjects, and each project is searched from its
	 * rootCatalogueId.
	 */
	protected Integer searchAllProjects(String... projectIds) {
		List<Project> projects = CloudFileManager.getInstance().getAllProjects();
		for(Project m : projects) {
			searchDirectory(m.id, m.rootCatalogueId);
		}
		// Returns null, which onPostExecute casts to Integer without error.
		return null;
	}

	protected void onSearchFinished(Integer result) {
		// Guarded because the dialog may be absent or already closed, for example after
		// SearchCancelListener has dismissed it.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
		activity.refreshResults();
		// The holder keeps the keyword and key pairs of these results so they can be rebuilt
		// later.
		SearchResultHolder.getInstance().keyword = keyword;
		SearchResultHolder.getInstance().setResults(activity.searchResults);
		
		int count = activity.searchResults.size();
		// The final count is formatted into both the toast and the status text; three matches, for
		// example, fill both with 3.
		Toast.makeText(activity, String.format(activity.getString(R.string.searchsuccess), count), Toast.LENGTH_SHORT).show();
		activity.stateText.setText(String.format(activity.getString(R.string.current_search_result), count));
		
		super.onPostExecute(result);
	}
	
	protected void addSearchResult(CloudFileInfo... result) {
		// Only the first element is read, which is enough because searchDirectory publishes
		// exactly one item per call.
		CloudFileInfo item = result[0];
		activity.searchResults.add(item);
		int count = activity.searchResults.size();
		// The progress message shows the running total after each match is appended.
		activity.progressDialog.setMessage(String.format(activity.getString(R.string.searchfileprogress), count));
		activity.refreshResults();
		super.onProgressUpdate(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return searchAllProjects((String[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSearchFinished((Integer)result);
	}

	@Override
	protected void onPreExecute() {
		keyword = activity.keywordEdit.getText().toString().trim();
		keyword = keyword.toLowerCase(Locale.getDefault());
		// The adapter's filter gets the same lowercased keyword that the background walk matches
		// with.
		activity.fileAdapter.setFilterKeyword(keyword);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object[] result) {
		addSearchResult((CloudFileInfo[])result);
	}

	
}
