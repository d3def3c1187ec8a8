/*
 * Shows a centered popup menu of actions for one cloud project and carries out the chosen action.
 * The inner menu adapter picks which actions appear from the project's owned flag and the
 * application's upgradeHidden flag. It reports each row's action code as its item id, and
 * onItemClick dispatches on that id. Every action first closes the popup and checks login. Rename,
 * delete and quit then call CloudProjectManager, whose callbacks update the ProjectListAdapter on
 * the anchor list; upgrade, expansion and renewal send broadcasts, and starring opens its own
 * dialog.
 */
package app.cloud.filelist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.drawingexplorer.cloud.ui.CloudProject;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.ui.CloudView;

import app.cache.tree.CloudProjectManager;
import app.cache.tree.ResultCallback;
import app.display.Density;
import app.login.auth.OneKeyLogin;
import app.ui.dialog.AppUtils;
import app.ui.dialog.MessageDialog;

public class ProjectPopupWindow extends PopupWindow implements OnItemClickListener {
	public ListView anchorView;
	public CloudProject project;
	public TextView titleView;
	public View contentView;
	public ListView menuList;
	public ProjectMenuAdapter menuAdapter;
	public Context context;

	/**
	 * The anchor list's adapter must be a ProjectListAdapter, because the rename, delete and quit
	 * results cast it to one.
	 */
	public ProjectPopupWindow(Context context, ListView anchorView, CloudProject project) {
		super(context);
		this.anchorView = anchorView;
		this.project = project;
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.project_popup_window, null);
		setContentView(contentView);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Width is 90% of the screen, truncated; e.g. 1080 px wide gives 972 px.
		int maxWidth = (int) (dm.widthPixels * 0.9);
		setWidth(maxWidth);
		setHeight(LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);

		titleView = (TextView) contentView.findViewById(R.id.left_title);
		titleView.setText(this.project.name);

		menuList = (ListView) contentView.findViewById(R.id.content);
		menuAdapter = new ProjectMenuAdapter(context);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is the action code from ProjectMenuAdapter.getItemId, not the row position, so
		// the same code works whichever menu layout is shown.
		if (id == 0) { // 重命名
			// The popup is closed before the login check, so it goes away even when the action is
			// refused.
			dismiss();

			if (!ensureLoggedIn())
				return;

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.rename_project);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			final EditText input = new EditText(context);
			input.setText(project.name);
			input.setSingleLine(true);
			input.requestFocus();

			builder.setView(input);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final String newName = input.getText().toString();
					// Surrounding spaces are dropped; an empty or blank name closes the dialog
					// without doing anything, and an unchanged name returns early too.
					final String finalName = newName.trim();
					if (finalName.length() > 0) {
						// 工程名不能重复
						if (finalName.equals(project.name))
							return;

						final ProjectListAdapter adapter = (ProjectListAdapter) anchorView.getAdapter();
						// A change of letter case only is let through, because the list still
						// holds this project under its old name, which would otherwise count as a
						// clash. For example, renaming "Plan" to "PLAN" skips the lookup, while
						// "Plan2" is checked against both lists.
						if (!finalName.equalsIgnoreCase(project.name) && adapter.hasProjectNamed(finalName)) {
							AppUtils.showAlert(context, R.string.project_has_exists, null);
							return;
						}

						CloudProjectManager.getInstance().renameProject(project.id, finalName, new ResultCallback<Void>() {
							@Override
							public void onSuccess(Void result) {
								// The local name and the list change only after the server reports
								// success.
								project.name = finalName;
								adapter.notifyDataSetChanged();
							}

							@Override
							public void onError(final String cause, String errMsg) {
								// The message is the failure text, the cause label, ": " and the
								// server's message, in that order.
								StringBuffer sb = new StringBuffer(context.getString(R.string.renameProjectError)).append(context.getString(R.string.cause)).append(": ")
										.append(errMsg);
								final String title = sb.toString();
								// When this returns true, no further alert is shown for the error.
								if (CloudView.showErrorForCode(context, project.id, cause, title)) {
									return;
								}

								// After the user dismisses the alert, the cause code is passed to
								// CloudView.showLoginForCode.
								AppUtils.showAlert(context, title, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										CloudView.showLoginForCode(context, cause);
									}
								});
							}
						});
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
		if (id == 1) { // 删除
			dismiss();

			if (!ensureLoggedIn())
				return;

			final MessageDialog dialog = new MessageDialog(context);
			dialog.setMessage(R.string.delete_project_info_content);
			dialog.setPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes right away without waiting; the list is updated later, in
					// RenameProjectCallback, and only if the delete succeeds.
					CloudProjectManager.getInstance().deleteProject(project.id, new RenameProjectCallback());
					dialog.dismiss();
				}

			});
			dialog.setNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		if (id == 2) { // 退出
			dismiss();

			if (!ensureLoggedIn())
				return;

			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// RemoveProjectCallback drops the project from the list once the quit
					// succeeds.
					CloudProjectManager.getInstance().quitProject(project.id, new RemoveProjectCallback());
				}
			};
			MessageDialog.showTwoButtons(context, R.string.quit_project_info_content, listener, null);
		}

		if (id == 3) {
			dismiss();

			if (!ensureLoggedIn())
				return;

			// The upgrade, expansion and renewal actions only broadcast their intent with the
			// project id under "projectId"; nothing here waits for a reply.
			Intent intent = new Intent("com.gardevik.drawingviewer.superProjectUpgrade");
			intent.putExtra("projectId", project.id);
			context.sendBroadcast(intent);
		}

		if (id == 4) {
			dismiss();

			if (!ensureLoggedIn())
				return;

			Intent intent = new Intent("com.gardevik.drawingviewer.superProjectExpand");
			intent.putExtra("projectId", project.id);
			context.sendBroadcast(intent);
		}

		if (id == 5) {
			dismiss();

			if (!ensureLoggedIn())
				return;

			Intent intent = new Intent("com.gardevik.drawingviewer.superProjectRenew");
			intent.putExtra("projectId", project.id);
			context.sendBroadcast(intent);
		}

		if (id == 6) {
			dismiss();

			if (!ensureLoggedIn())
				return;

			// Starring is handled entirely by StarProjectDialog, which is given only the project
			// id.
			StarProjectDialog dialog = new StarProjectDialog(context, project.id);
			dialog.show();
		}
	}

	/**
	 * Returns the flag at once while the alert is shown without blocking. A logged-out user's
	 * chosen action is therefore dropped and must be picked again after login, which starts only
	 * when the alert's button is tapped.
	 */
	public final boolean ensureLoggedIn() {
		boolean logged = GApplication.getInstance().isLoggedIn;
		if (!logged) {
			AppUtils.showAlert(context, R.string.login_first, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					OneKeyLogin.getInstance().performLogin(context);
				}
			});
		}
		return logged;
	}

	/**
	 * Centered in the anchor's window rather than placed next to the anchor.
	 */
	public void showAtAnchor() {
		showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Builds each menu row in code from the action codes in itemTypes, looking up titles and icons
	 * by code.
	 */
	public class ProjectMenuAdapter extends BaseAdapter {
		public Context context;
		// 存放菜单标题
		public SparseIntArray titleResIds;
		// 存放菜单图标
		public SparseIntArray iconResIds;
		// 存放菜单项类型
		public int[] itemTypes;

		public ProjectMenuAdapter(Context context) {
			this.context = context;
			initItems();
		}

		public final void initItems() {
			if (project.owned) { // 我的工程
				// Owned projects get expansion and renewal; other projects get upgrade (code 3)
				// unless the application hides it.
				itemTypes = new int[] { 0, 4, 5, 1, 2, 6 };
			} else if (GApplication.getInstance().upgradeHidden) {
				itemTypes = new int[] { 0, 1, 2, 6 };
			} else {
				itemTypes = new int[] { 0, 3, 1, 2, 6 };
			}
			// Titles and icons are keyed by action code, not by position, so one table serves
			// every menu layout.
			titleResIds = new SparseIntArray();
			titleResIds.append(0, R.string.rename_project);
			titleResIds.append(1, R.string.delete_project_info_yes);
			titleResIds.append(2, R.string.quit_project_info_yes);
			titleResIds.append(4, R.string.expansion);
			titleResIds.append(5, R.string.renew);
			titleResIds.append(3, R.string.pro_tip3);
			titleResIds.append(6, R.string.star_project);

			iconResIds = new SparseIntArray();
			iconResIds.append(0, R.drawable.project_rename_icon);
			iconResIds.append(1, R.drawable.project_delete_icon);
			iconResIds.append(2, R.drawable.project_quit_icon);
			iconResIds.append(4, R.drawable.project_expansion_icon);
			iconResIds.append(5, R.drawable.project_renew_icon);
			iconResIds.append(3, R.drawable.project_upgrade_icon);
			iconResIds.append(6, R.drawable.project_star_icon);
		}

		@Override
		public int getCount() {
			return itemTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Exposes the action code as the item id, which onItemClick relies on.
			return itemTypes[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Out-of-range positions yield no view.
			if (position < 0 || position >= itemTypes.length)
				return null;

			final int padding = Density.getInstance().toPixels(5);

			// A new row is built on every call; convertView is never reused.
			LinearLayout layout = new LinearLayout(context);
			int h = Density.getInstance().toPixels(48);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(padding, padding, 0, padding);
			layout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, h));

			ImageView icon = new ImageView(context);
			// -1 marks a code with no icon and leaves the image empty; the title lookup below
			// works the same way.
			int resId = iconResIds.get((int) getItemId(position), -1);
			if (resId != -1)
				icon.setImageResource(resId);
			int wh = Density.getInstance().toPixels(25);
			icon.setLayoutParams(new LinearLayout.LayoutParams(wh, wh));
			layout.addView(icon);

			TextView text = new TextView(context);
			text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(16);
			text.setTextColor(Color.BLACK);
			text.setPadding(padding, 0, 0, 0);

			resId = titleResIds.get((int) getItemId(position), -1);
			if (resId != -1)
				text.setText(resId);
			layout.addView(text);

			return layout;
		}

	}

	/**
	 * 请求退出工程
	 */
	public class RemoveProjectCallback implements ResultCallback<Void> {
		/**
		 * Handles the quit result: on success the project leaves the anchor's list, and on failure
		 * an error alert is built the same way as for rename.
		 */
		@Override
		public void onSuccess(Void result) {
			ProjectListAdapter adapter = (ProjectListAdapter) anchorView.getAdapter();
			adapter.removeProject(project);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(final String cause, String errMsg) {
			StringBuffer sb = new StringBuffer(context.getString(R.string.exitError)).append(context.getString(R.string.cause)).append(": ").append(errMsg);
			final String title = sb.toString();
			if (CloudView.showErrorForCode(context, project.id, cause, title)) {
				return;
			}
			AppUtils.showAlert(context, title, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CloudView.showLoginForCode(context, cause);
				}
			});
		}
	}

	/**
	 * 请求删除工程
	 */
	public class RenameProjectCallback implements ResultCallback<Void> {
		/**
		 * Used for the delete result: success removes the project from the anchor's list just as a
		 * quit does, and failure reports with the delete error text.
		 */
		@Override
		public void onSuccess(Void result) {
			ProjectListAdapter adapter = (ProjectListAdapter) anchorView.getAdapter();
			adapter.removeProject(project);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(final String cause, String errMsg) {
			StringBuffer sb = new StringBuffer(context.getString(R.string.deleteError)).append(context.getString(R.string.cause)).append(": ").append(errMsg);
			final String title = sb.toString();
			if (CloudView.showErrorForCode(context, project.id, cause, title)) {
				return;
			}
			AppUtils.showAlert(context, title, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CloudView.showLoginForCode(context, cause);
				}
			});
		}
	}
}
