/*
 * Shows a centered menu for one project offering rename, delete and exit. It runs the chosen
 * action through CloudService and reflects success in the project list. The given ListView is both
 * the popup's anchor and the source of the CloudProjectListAdapter that the callbacks update, so
 * its adapter must be of that type. Menu rows come from EditorItemAdapter, whose row ids are the
 * FUNC_ID constants that onItemClick checks. On failure a message is shown, and its OK button
 * passes the server error code to CloudView.showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.core.CloudService;
import com.gardevik.drawingexplorer.cloud.core.CommonCallBack;
import com.gardevik.drawingexplorer.viewer.common.CommonUtil;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

public class CloudProjectItemEditorView extends PopupWindow implements AdapterView.OnItemClickListener {
	/**
	 * EditorItemAdapter reports these as row ids and onItemClick compares against them. Row order
	 * comes from the functions array, not from these values.
	 */
	private final int FUNC_ID_RENAME = 0;
	private final int FUNC_ID_DELETE = 1;
	private final int FUNC_ID_EXIT = 2;

	private final int ITEM_HEIGHT_DP = 50;
	private Context mcontext;
	private View mainView;
	private TextView tvTitle;
	private ListView lvFunctions;
	private EditorItemAdapter listAdapter;
	/**
	 * The project being edited. Rename changes its Name in place, and delete and exit remove this
	 * same instance from the list adapter.
	 */
	private CloudProjectItem curItem;
	private ListView rootView;

	/**
	 * Removes curItem from rootView's adapter and refreshes, but only once the server reports
	 * success.
	 */
	private class DeleteProjectCallBack implements CommonCallBack<Void> {
		public void onSuccess(Void callbackdata) {
			// 删除项
			CloudProjectListAdapter listAdapter = (CloudProjectListAdapter) rootView.getAdapter();
			listAdapter.deleteItem(curItem);
			listAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(final String errorCode, String errorMessge) {
			// 错误提示
			StringBuffer msgBuffer = new StringBuffer(mcontext.getString(R.string.delete)).append(mcontext.getString(R.string.failed)).append(": ")
					.append(errorMessge);
			// The login check runs only after the user taps OK, and it gets the raw error code.
			CommonUtil.promptDialogOnlyOk(mcontext, msgBuffer.toString(), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					CloudView.showLoginForCode(mcontext, errorCode);
				}

			});
		}
	}

	/**
	 * Same as DeleteProjectCallBack except that the failure message uses the exit label. A
	 * successful exit also removes the project from the list.
	 */
	private class ExitProjectCallBack implements CommonCallBack<Void> {
		public void onSuccess(Void callbackdata) {
			// 删除项
			CloudProjectListAdapter listAdapter = (CloudProjectListAdapter) rootView.getAdapter();
			listAdapter.deleteItem(curItem);
			listAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(final String errorCode, String errorMessge) {
			// 错误提示
			StringBuffer msgBuffer = new StringBuffer(mcontext.getString(R.string.exit)).append(mcontext.getString(R.string.failed)).append(": ")
					.append(errorMessge);
			CommonUtil.promptDialogOnlyOk(mcontext, msgBuffer.toString(), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					CloudView.showLoginForCode(mcontext, errorCode);
				}

			});
		}
	}

	public CloudProjectItemEditorView(Context context, ListView rootView, CloudProjectItem item) {
		super(context);
		this.rootView = rootView;
		curItem = item;
		mcontext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = inflater.inflate(R.layout.view_file_editor, null);
		this.setContentView(mainView);

		// 计算给定的宽度，设为屏幕宽度的90%
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int width = (int) (dm.widthPixels * 0.9);

		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		tvTitle = (TextView) mainView.findViewById(R.id.tvTitle);
		tvTitle.setText(curItem.Name);
		lvFunctions = (ListView) mainView.findViewById(R.id.lvFunctions);
		listAdapter = new EditorItemAdapter(context);

		lvFunctions.setAdapter(listAdapter);
		lvFunctions.setOnItemClickListener(this);
	}

	// 显示PopupWindow
	public void show() {
		// Centered in the window that holds rootView, with no offset.
		showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	// 填充内容的表格
	private class EditorItemAdapter extends BaseAdapter {
		Context context;
		/**
		 * Parallel arrays indexed by row position: row i shows funcNameId[i] and funcIconId[i] and
		 * reports functions[i] as its id.
		 */
		int[] functions = { FUNC_ID_RENAME, FUNC_ID_DELETE, FUNC_ID_EXIT };
		int[] funcNameId = { R.string.rename, R.string.delete, R.string.exit };
		int[] funcIconId = { R.drawable.cloud_rename, R.drawable.cloud_delete, R.drawable.cloud_exit };

		public EditorItemAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return functions.length;
		}

		/**
		 * Rows have no item objects; clicks are told apart only by getItemId.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return functions[position];
		}

		/**
		 * Builds a new row on every call and ignores convertView. A position outside the arrays
		 * returns null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout linearLayout = null;

			if (position >= 0 && position < functions.length) {
				// Each row has 5dp padding on the left, top and bottom, is 50dp high and holds a
				// 25dp square icon.
				int padValue = GScreenAdapter.instance().dip2px(5);
				linearLayout = new LinearLayout(context);
				int itemHeight = GScreenAdapter.instance().dip2px(ITEM_HEIGHT_DP);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout.setPadding(padValue, padValue, 0, padValue);

				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
				linearLayout.setLayoutParams(lp);

				ImageView ivIcon = new ImageView(context);
				ivIcon.setImageResource(funcIconId[position]);

				int sideLen = GScreenAdapter.instance().dip2px(25);
				ivIcon.setLayoutParams(new LinearLayout.LayoutParams(sideLen, sideLen));
				linearLayout.addView(ivIcon);

				TextView tvName = new TextView(context);

				tvName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
				tvName.setGravity(Gravity.CENTER_VERTICAL);
				tvName.setTextSize(16);
				tvName.setTextColor(Color.BLACK);
				tvName.setPadding(padValue, 0, 0, 0);

				tvName.setText(funcNameId[position]);
				linearLayout.addView(tvName);
			}

			return linearLayout;
		}
	}

	/**
	 * The three checks are separate ifs, but the ids are distinct, so only one branch runs per
	 * click.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id == FUNC_ID_RENAME) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			builder.setTitle(R.string.renameProject);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			final EditText etProjectName = new EditText(mcontext);
			etProjectName.setText(curItem.Name);
			etProjectName.setSingleLine(true);
			etProjectName.requestFocus();
			builder.setView(etProjectName);

			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String value = etProjectName.getText().toString();
					// Leading and trailing spaces are dropped, so "  Plan " becomes "Plan" before
					// any comparison.
					final String newName = value.trim();
					// Blank names and names equal to the current one are ignored. containProject
					// ignores case, so it is skipped when renaming "Plan" to "plan".
					if (!(newName.length() > 0 && !newName.equals(curItem.Name)))
						return;

					final CloudProjectListAdapter listAdapter = (CloudProjectListAdapter) rootView.getAdapter();
					if (!newName.equalsIgnoreCase(curItem.Name) && listAdapter.containProject(newName)) {
						CommonUtil.promptDialogOnlyOk(mcontext, R.string.duplicateProjectName, null);
						return;
					}

					// The local name changes only after the server confirms. The list is refreshed
					// but not re-sorted.
					CloudService.getInstance().renameProject(curItem.Id, newName, new CommonCallBack<Void>() {
						public void onSuccess(Void callbackdata) {
							curItem.Name = newName;
							listAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(final String errorCode, String errorMessge) {
							StringBuffer msgBuffer = new StringBuffer(mcontext.getString(R.string.rename)).append(mcontext.getString(R.string.failed))
									.append(": ").append(errorMessge);
							CommonUtil.promptDialogOnlyOk(mcontext, msgBuffer.toString(), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									CloudView.showLoginForCode(mcontext, errorCode);
								}

							});
						}
					});
				}
			});

			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
			// The popup closes right after the dialog appears. The dialog's handlers still reach
			// curItem and rootView through this object.
			dismiss();
		}

		if (id == FUNC_ID_DELETE) {
			// The menu closes first. The server call starts only from the listener given to
			// promptDialog.
			dismiss();
			CommonUtil.promptDialog(mcontext, R.string.confirmDeleteProject, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 服务器操作
					CloudService.getInstance().deleteProject(curItem.Id, new DeleteProjectCallBack());
				}
			}, null);
		}

		if (id == FUNC_ID_EXIT) {
			// Same flow as delete, with the exit confirmation text and ExitProjectCallBack.
			dismiss();
			CommonUtil.promptDialog(mcontext, R.string.confirmExitProject, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 服务器操作
					CloudService.getInstance().exitProject(curItem.Id, new ExitProjectCallBack());
				}
			}, null);
		}
	}
}
