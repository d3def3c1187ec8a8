/*
 * Handles the main toolbar buttons: the options menu toggle, the multi-drawing panel, and leaving
 * the drawing screen. Every click is ignored while no main view exists.
 */
package com.gardevik.drawingexplorer;

import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.account.LoginActivity1;
import com.gardevik.drawingexplorer.cloud.ui.SyncAllDialog;

import java.util.ArrayList;
import java.util.List;

class ToolbarClickListener implements View.OnClickListener {

	final MainActivity activity;

	ToolbarClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.mainView == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnOpenMenu: {
			if (activity.optionsMenu.isShowing()) {
				activity.optionsMenu.dismiss();
			} else {
				activity.showOptionsMenu();
			}
			break;
		}
		case R.id.btnTextFinder: {
			activity.showMultiDrawingPanel();
			break;
		}
		case R.id.btnBackToDefault: {
			// With changes pending, leaving opens the login screen and closes this one.
			if (activity.hasChanges()) {
				Intent intent = new Intent(activity, LoginActivity1.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				// Collects open views whose scenes are cloud ready and not owned by a foreign
				// user, skipping null entries.
				List<DrawingView> unsyncViews = new ArrayList<DrawingView>();
				for (DrawingView view : (List<DrawingView>) activity.openViews) {
					if (view != null) {
						DrawingScene scene = (DrawingScene) view.getScene();
						if (scene.isCloudReady() && !scene.isForeignUser()) {
							unsyncViews.add(view);
						}
					}
				}
				int unsyncCount = unsyncViews.size();
				if (unsyncCount > 0) {
					// A single such view that is also the main view gets the unsync dialog.
					// Otherwise all of them go into SyncAllDialog, which finishes the activity if
					// cancelled.
					if (unsyncCount == 1
							&& activity.mainView == unsyncViews.get(0)) {
						activity.showUnsyncDialog();
					} else {
						SyncAllDialog syncDialog = new SyncAllDialog(activity,
								unsyncViews);
						syncDialog.show();
						syncDialog
								.setOnDismissListener(new FinishAfterSelectionListener(
										this, syncDialog));
					}
				} else {
					// When no view needs syncing, the screen closes at once.
					activity.finish();
				}

			}
			break;
		}
		}
	}

}
