/*
 * Full-screen dialog listing cloud projects in the recycle bin. Every show reloads the list
 * through CloudFileManager, and LoadProjectBinCallback passes the result to loadProjects. The
 * button listeners reach back into this dialog's adapter and methods. Delete and restore run as
 * chains of remote calls that their callbacks keep going, with one progress dialog shown at the
 * start and hidden at the end or on failure.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.Project;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecycleBinDialog extends Dialog {

	Context context;
	/**
	 * loadProjects replaces this adapter wholesale; listeners read it through this field at click
	 * time, so they see the current adapter.
	 */
	RecycleBinAdapter adapter;
	private ListView projectListView;
	private ImageView selectAllIcon;
	private View contentView;
	private RefreshingProgressDialog progressDialog;
	/**
	 * Set true by each successful restore and read back through isChanged.
	 */
	boolean changed;
	
	public RecycleBinDialog(Context context) {
		super(context);
		this.context = context;
		changed = false;
		// Must come before setContentView below, because Android accepts window features only
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		// Back still closes the dialog, but a tap outside it does not.
		setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater =
			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.dialog_cloudprojectrecyclebin, null);
		setContentView(contentView);
		
	    getWindow().setBackgroundDrawable(new ColorDrawable(0));
	    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	    
	    initViews();
	}
	
	public boolean isChanged() {
		return changed;
	}
	
	@Override
	public void show() {
		// The list is fetched after the dialog is visible, on every show and not only the first.
		super.show();
		refreshRecycleBin();
	}
	
	private void initViews() {
		selectAllIcon = (ImageView)contentView.findViewById(R.id.ivSelectAll);
		LinearLayout selectAllBtn = (LinearLayout)contentView.findViewById(R.id.btnSelectAll);
		Button permanentDelete = (Button)contentView.findViewById(R.id.btnPermanentlyDelete);
		Button restoreBtn = (Button)contentView.findViewById(R.id.btnRestore);
		Button closeBtn = (Button)contentView.findViewById(R.id.btnClose);
		projectListView = (ListView)contentView.findViewById(R.id.lvProjects);
		// This first adapter is empty and is not attached to the list view; loadProjects attaches
		// a fresh one.
		adapter = new RecycleBinAdapter(this);
		Button clearRecycleBin = (Button)contentView.findViewById(R.id.btnClearAll);
		
		selectAllBtn.setOnClickListener(new ProjectBinSelectAllClickListener(this));
		permanentDelete.setOnClickListener(new ProjectBinPermanentDeleteClickListener(this));
		restoreBtn.setOnClickListener(new ProjectBinRestoreClickListener(this));
		closeBtn.setOnClickListener(new CloseDialogClickListener(this));
		projectListView.setOnItemClickListener(new ProjectItemClickListener(this));
		clearRecycleBin.setOnClickListener(new ProjectBinClearAllClickListener(this));
	}
	
	final void refreshRecycleBin() {
		showProgress();
		
		// The same list object goes to the request and to the callback, which reads it only after
		// success.
		List projectNames = new ArrayList();

		SyncCallback exclusiveCallback = new LoadProjectBinCallback(this, projectNames);
		CloudFileManager.getInstance().listRecycleBinProjects(projectNames, exclusiveCallback);
	}
	
	final void loadProjects(List projects) {
		// A new adapter on each load drops every selection flag, since each item is rebuilt with
		// selected false.
		adapter = new RecycleBinAdapter(this);
		for(Iterator iter = projects.iterator(); iter.hasNext(); ) {
			Project project = (Project) iter.next();
			
			RecycleBinProjectItem item = new RecycleBinProjectItem(this);
			item.projectId = project.id;
			item.projectName = project.name;
			item.createTime = project.createTime;
			item.drawingCount = project.drawingNumber;
			item.memberCount = project.userNumber;
			
			adapter.addItem(item);
		}
		projectListView.setAdapter(adapter);
	}
	
	final void updateSelectAllIcon() {
		List selectedItems = adapter.getSelectedItems();
		// Checked only when every row is selected and there is at least one row: 0 of 0 and 2 of 3
		// both show unchecked, while 3 of 3 shows checked.
		if(selectedItems.size() == adapter.getCount()) {
			if(selectedItems.size() == 0) {
				selectAllIcon.setImageResource(R.drawable.ic_checkbox);
			} else {
				selectAllIcon.setImageResource(R.drawable.ic_checkbox_checked);
			}
		} else {
			selectAllIcon.setImageResource(R.drawable.ic_checkbox);
		}
	}
	
	/**
	 * Restores one project per request. Each later request is started from ProjectBinRestoreCallback on
	 * success. The list must not be empty, because nextName is called once here.
	 */
	final void restoreSelected(List projects) {
		showProgress();
		
		final List projectIds = projects;
		RestoreIterator restoreIterator = new RestoreIterator(this, projectIds);
	    SyncCallback exclusiveCallback = new ProjectBinRestoreCallback(this, restoreIterator, projects);
	    
	    // nextName moves the index to 1, so the callback's first isFinished check already counts
	    // this request; with 3 items the callback sends two more.
	    restoreProjectRemote(restoreIterator.nextName(), exclusiveCallback);
	}
	
	final void restoreProjectRemote(String projectId, SyncCallback callback) {
		// Called here for the first project and by ProjectBinRestoreCallback for each later one.
		CloudFileManager.getInstance().restoreProject(projectId, new ForwardingCallback(this, callback));
	}

	/**
	 * Deletes in batches of up to ten ids per request. ProjectBinPermanentDeleteCallback starts each next
	 * batch. The list must not be empty.
	 */
	final void permanentlyDeleteSelected(List projects) {
		showProgress();
		
		List projectIds = projects;
		PermanentDeleteBatcher deleteBatcher = new PermanentDeleteBatcher(this, projectIds);
		SyncCallback exclusiveCallback = new ProjectBinPermanentDeleteCallback(this, deleteBatcher, projects);
		// nextBatch takes up to ten ids here; with 25 items, this request carries ten and the
		// callback then sends batches of ten and five.
		deleteProjectRemote(deleteBatcher.nextBatch(), exclusiveCallback);
	}
	
	final void deleteProjectRemote(String projectName, SyncCallback callback) {
		// Called for the first batch and then by ProjectBinPermanentDeleteCallback for each later
		// batch.
		CloudFileManager.getInstance().deleteProjectsCompletely(projectName, new DelegatingCallback(this, callback));
	}
	
	final void hideProgress() {
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private void showProgress() {
		// Reuses a progress dialog that is showing, so repeated calls do not stack spinners;
		// otherwise a new dialog replaces the old reference.
		if(progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new RefreshingProgressDialog(context, context.getString(R.string.processing));
			progressDialog.show();
		}
	}
}
