/*
 * Routes broadcast actions from the drawing screens to MainActivity: menu and tool resets,
 * command-message and hint text, one-time comment prompts, and opening, switching, closing and
 * pairing drawing views. Each action reads its extras and changes the activity's shared fields
 * (openViews, mainView, scene, topView, bottomView) directly. Multi-drawing requests are chosen by
 * an integer Type extra. Unknown types, missing indexes and indexes past the end of openViews are
 * ignored.
 */
package com.gardevik.drawingexplorer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.gardevik.drawingexplorer.activity.CommentPromptViewActivity;

class DrawingBroadcastReceiver extends BroadcastReceiver {

	final MainActivity activity;

	DrawingBroadcastReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();
		// On a layout change, rebuilds the options menu and puts the main view back to its default
		// tool.
		if (action.equals("com.Android.drawingviewer.layoutchange")) {
			activity.optionsMenu.refresh();
			activity.mainView.getToolManager().resetTool();
		} else if (action.equals("com.Android.drawingviewer.closesubview")) {
			activity.editToolbar.dismissSubView();
		} else if (action.equals("com.Android.drawingviewer.cmdMessagechange")) {
			// MessageStr carries a string resource id; -1, which is also the value when the extra
			// is absent, hides the bar instead of showing text.
			int stringID = intent.getIntExtra("MessageStr", -1);
			if (stringID == -1) {
				activity.cmdMessageBar.setVisibility(View.GONE);
			} else {
				activity.cmdMessageBar.setVisibility(View.VISIBLE);
				String m = activity.getString(stringID);
				activity.cmdMessageView.setText(m);
			}
		} else if (action.equals("com.gardevik.drawingviewer.commentAdd")) {
			SharedPreferences sharedPref = activity
					.getSharedPreferences("share", Context.MODE_PRIVATE);
			// The first add-comment broadcast shows the basic prompt. A later one shows the
			// multi-comment prompt once, and only when the current scene holds at least 10
			// entities. commit writes each flag synchronously, so each prompt is not shown again.
			if (!sharedPref.getBoolean("CommentAdd_PromptView_hasShown", false)) {
				Intent promptIntent = new Intent(activity,
						CommentPromptViewActivity.class);
				activity.startActivity(promptIntent);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("CommentAdd_PromptView_hasShown", true);
				editor.commit();
			} else if (!sharedPref.getBoolean("MultiCommentAdd_PromptView_hasShown", false)
					&& activity.scene.renderScene().countEntities() >= 10) {
				Intent promptIntent = new Intent(activity,
						CommentPromptViewActivity.class);
				promptIntent.putExtra(CommentPromptViewActivity.multiCommentExtra,
						true);
				activity.startActivity(promptIntent);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("MultiCommentAdd_PromptView_hasShown", true);
				editor.commit();
			}
		} else if (action.equals("com.gardevik.drawingviewer.toolbarHintChange")) {
			// A missing HintText clears the hint rather than passing null.
			String hint = intent.getStringExtra("HintText");
			if (hint == null) {
				hint = "";
			}
			activity.editToolbar.setHint(hint);
		} else if (action.equals("com.gardevik.drawingexplorer.MultiDrawing")) {
			int type = intent.getIntExtra("Type", -1);
			switch (type) {
			// Type 1 opens the drawing described by this intent in an additional view.
			case 1: {
				activity.openDrawingInNewView(intent);
				break;
			}
			case 2: {
				// Type 2 makes the view at Index the main view. The old view is detached and the
				// new one attached, and scene is re-read from it so later actions target it.
				int i = intent.getIntExtra("Index", -1);
				if (i != -1 && i < activity.openViews.size()) {
					activity.prepareViewSwitch();
					activity.viewContainer.removeView(activity.mainView);
					DrawingView dv = (DrawingView) activity.openViews.get(i);
					activity.viewContainer.addView(dv);
					activity.mainView = dv;
					activity.scene = (DrawingScene) activity.mainView
							.getScene();
					activity.scene.setDrawEnabled(true);
					activity.refreshTitle();
					StatsReporter.getInstance().report(10354);
				}
				break;
			}
			case 3: {
				// Type 3 closes the view at Index. A cloud drawing that is ready and not busy asks
				// first; any other view is torn down immediately.
				int i = intent.getIntExtra("Index", -1);
				if (i != -1 && i < activity.openViews.size()) {
					DrawingView tmp = (DrawingView) activity.openViews.get(i);
					DrawingScene scn = (DrawingScene) tmp.getScene();
					if (scn.isCloudMode() && !tmp.isBusy()
							&& scn.isCloudReady()) {
						// 有未同步的批注，提示用户
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setTitle(R.string.Prompt);
						builder.setMessage(R.string.existUnsyncComments);
						builder.setPositiveButton(R.string.syncComments,
								new SyncCommentsOnClickListener(this, tmp));
						builder.setNegativeButton(R.string.close,
								new CloseCommentsOnClickListener(this, scn,
										tmp, i));
						builder.show();
					} else {
						scn.setDrawEnabled(false);
						scn.destroy();
						tmp.setOnTouchListener(null);
						tmp.release();
						// List removal shifts each later view down by one index.
						activity.openViews.remove(i);
					}
				}
				break;
			}
			case 4: {
				// Type 4 shows two open views in the split layout; both indexes must be present
				// and within openViews.
				int topIndex = intent.getIntExtra("DoubleIndex1", -1);
				int bottomIndex = intent.getIntExtra("DoubleIndex2", -1);
				if (topIndex != -1 && bottomIndex != -1) {
					if (topIndex < activity.openViews.size()
							&& bottomIndex < activity.openViews.size()) {
						activity.prepareViewSwitch();
						activity.enterDoubleView();
						// 图纸1
						if (activity.topView != null) {
							// Existing panes are detached first, because a view cannot be added to
							// a new parent while it is still attached to another.
							activity.topViewLayout.removeView(activity.topView);
						}
						if (activity.bottomView != null) {
							activity.bottomViewLayout
									.removeView(activity.bottomView);
						}
						activity.topView = (DrawingView) activity.openViews.get(topIndex);
						activity.topViewLayout.addView(activity.topView);
						// Raises the pane's menu button above the newly added view so it is drawn
						// on top of it.
						activity.topViewMenuButton.bringToFront();
						activity.topView.getToolManager().resetTool();
						activity.topView.getScene().setDrawEnabled(true);
						// 图纸2
						if (activity.bottomView != null) {
							activity.bottomViewLayout
									.removeView(activity.bottomView);
						}
						activity.bottomView = (DrawingView) activity.openViews.get(bottomIndex);
						activity.bottomViewLayout.addView(activity.bottomView);
						activity.bottomViewMenuButton.bringToFront();
						activity.bottomView.getToolManager().resetTool();
						activity.bottomView.getScene().setDrawEnabled(true);

						StatsReporter.getInstance().report(10355);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

}
