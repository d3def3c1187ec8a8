/*
 * A popup that lists the actions for one cloud project, shown centred over the project list. The
 * constructor sizes it to 90% of the screen width, titles it with the project name and fills its
 * list from ProjectMenuAdapter. onItemClick matches the row id against the ACTION constants, and
 * every branch first dismisses the popup and checks login. The branch then opens a rename dialog,
 * a delete or exit confirmation or a settings dialog, or sends an upgrade, expand or renew
 * broadcast carrying the project id. Results of rename, delete and exit come back through their
 * callbacks, which update the adapter of anchorView.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

/**
 * 工程操作菜单，点击云文件列表中项目项右侧三点出菜单
 */
public class ProjectMenuPopup extends PopupWindow implements AdapterView.OnItemClickListener
{
	/**
	 * These values must match the ids ProjectMenuAdapter gives to its rows, because onItemClick
	 * compares them with the clicked row's id.
	 */
	private final int ACTION_RENAME = 0;// 重命名
	private final int ACTION_DELETE = 1;// 删除
	private final int ACTION_EXIT = 2;  // 退出项目
	private final int ACTION_UPGRADE = 3;// 项目升级
	private final int ACTION_EXPAND = 4;  // 项目扩展
	private final int ACTION_RENEW = 5;  // 项目续费
	private final int ACTION_SETTING = 6;	// 项目设置
	
	private final int ITEM_HEIGHT = 48;  // 菜单项高度，单位dp
	/**
	 * The callbacks also read this list and cast its adapter to CloudProjectAdapter to update the
	 * shown projects.
	 */
	ListView anchorView;
	CloudProject project;
	
	Context context;
	private View contentView;
	private ListView functionList;
	private ProjectMenuAdapter menuAdapter;
	private TextView titleView;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param anchorView 项目列表视图
	 * @param project 云项目
	 */
	public ProjectMenuPopup(Context context, ListView anchorView, CloudProject project)
	{
		super(context);
		
		this.anchorView = anchorView;
		this.project = project;
		this.context = context;
		// 加载布局
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_file_editor, null);
		setContentView(contentView);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// The width is 90% of the display width, truncated; for example, a 1080 px screen gives
		// 972 px.
		setWidth((int) (dm.widthPixels * 0.9));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable lets the popup take clicks and close when touched
		// outside.
		setFocusable(true);
		setOutsideTouchable(true);
		// 加载标题
		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		titleView.setText(this.project.name);
		// 加载功能列表
		functionList = (ListView) contentView.findViewById(R.id.lvFunctions);
		menuAdapter = new ProjectMenuAdapter(this, context);
		functionList.setAdapter(menuAdapter);
		functionList.setOnItemClickListener(this);
	}

	/**
	 * Works like the row's checkLogin, but the needLogin dialog's button goes to
	 * ProjectMenuLoginListener.
	 */
	private boolean checkLogin()
	{
		GApplication app = GApplication.getInstance();
		boolean result = app.isLoggedIn;
		if (!result)
		{
			AppUtils.showMessageDialog(context, R.string.needLogin, new ProjectMenuLoginListener(this));
		}
		return result;
	}

	/**
	 * 居中显示菜单
	 */
	public void showAtCenter()
	{
		// Gravity.CENTER with zero offsets centres the popup in the window that holds anchorView.
		this.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (id == ACTION_RENAME)
		{ // 重命名
			// The popup is dismissed before the login check, so it closes even when that check
			// stops the action, and the dismiss listener restores the more icon.
			dismiss();
			if (!checkLogin())
			{
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.renameProject);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			// The field starts with the current name; ProjectRenameClickListener trims the input
			// and ignores a result that is empty or unchanged.
			final EditText nameInput = new EditText(context);
			nameInput.setText(project.name);
			nameInput.setSingleLine(true);
			nameInput.requestFocus();
			builder.setView(nameInput);
			builder.setPositiveButton(R.string.ok, new ProjectRenameClickListener(this, nameInput));
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}
		if (id == ACTION_DELETE)
		{
			dismiss();
			if (!checkLogin())
			{
				return;
			}
			MessageDialog confirmDialog = new MessageDialog(context);
			confirmDialog.setMessage(R.string.confirmDeleteProject);
			// OK starts the delete through DeleteConfirmListener, and cancel only closes the
			// dialog.
			confirmDialog.setOkListener(new DeleteConfirmListener(this, confirmDialog));
			confirmDialog.setCancelListener(new DeleteCancelListener(this, confirmDialog));
			confirmDialog.show();
		}
		if (id == ACTION_EXIT)
		{
			dismiss();
			if (!checkLogin())
			{
				return;
			}
			// Only the confirm button gets a listener, which starts the quit request.
			MessageDialog.showConfirm(context, R.string.confirmExitProject, new ExitClickListener(this), null);
		}
		if (id== ACTION_UPGRADE){
			dismiss();
			if(!checkLogin())
			{
				return ;
			}
			// The broadcast carries only the project id, under the "projectId" extra; the expand
			// and renew branches below follow the same pattern with their own actions.
			Intent mIntent=new Intent("com.gardevik.drawingviewer.superProjectUpgrade");
			mIntent.putExtra("projectId", this.project.id);
			context.sendBroadcast(mIntent);
		}
		
		if(id==ACTION_EXPAND){
			dismiss();
			if(!checkLogin())
			{
				return ;
			}
			Intent mIntent=new Intent("com.gardevik.drawingviewer.superProjectExpand");
			mIntent.putExtra("projectId", this.project.id);
			context.sendBroadcast(mIntent);
		}
		
		if(id==ACTION_RENEW){
			dismiss();
			if(!checkLogin())
			{
				return ;
			}
			Intent mIntent=new Intent("com.gardevik.drawingviewer.superProjectRenew");
			mIntent.putExtra("projectId", this.project.id);
			context.sendBroadcast(mIntent);
		}
		if(id==ACTION_SETTING){
			dismiss();
			if(!checkLogin())
			{
				return ;
			}
			 
			// The settings dialog receives only the project id, not the CloudProject object.
			ProjectSettingDialog setting = new ProjectSettingDialog(context,this.project.id);
			setting.show();
		}
	}
}
