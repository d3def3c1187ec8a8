/*
 * Lists drawings uploaded from a computer and runs a small web server so a browser on the same
 * Wi-Fi can reach that upload folder. onCreate binds the views, wires the listeners, then
 * setViewShow shows the file list panel if the folder holds accepted files and the connect panel
 * if not. The connect toggle drives startServer and closeServer through onCheckedChanged. The back
 * handlers uncheck the toggle, which stops the server, then return to the list or finish.
 * webServer and copyUtil are shared fields released by closeServer, which onDestroy also calls.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gardevik.drawingexplorer.GDrawingPathConfig;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileuploader.WebServer;
import com.gardevik.drawingexplorer.fileuploader.util.CopyUtil;
import com.gardevik.drawingexplorer.utils.CommonUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class ComputerConnectActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	private CopyUtil copyUtil;
	// 文件浏览列表
	private FileBrowserListView fileListView;
	/**
	 * Reused buffer that setFileLists clears, refills and hands to fileListView.
	 */
	private ArrayList<FileEntry> fileLists;

	private RelativeLayout fileListLayout;
	private LinearLayout openConnectLayout;
	private Button btnUpload;
	private ImageView imgBackFilelist;
	private ImageView imgConnectLink;
	private TextView textComputerLink;
	private TextView textComputerLinkContent;
	private TextView textIp;
	private ToggleButton btnConnect;
	private WebServer webServer;
	/**
	 * Port the server last tried to bind; startServer sets it and onCheckedChanged shows it in the
	 * address.
	 */
	private int port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_computer_connect);
		initData();
		initOnclickListener();
		setViewShow();
	}

	private void initData() {
		fileListLayout = (RelativeLayout) findViewById(R.id.file_list_layout);
		openConnectLayout = (LinearLayout) findViewById(R.id.open_connect_layout);
		imgBackFilelist = (ImageView) findViewById(R.id.img_back_filelist);
		fileListView = (FileBrowserListView) findViewById(R.id.lvFiles);
		btnUpload = (Button) findViewById(R.id.btn_upload);
		imgConnectLink = (ImageView) findViewById(R.id.img_connect_link);
		textComputerLink = (TextView) findViewById(R.id.text_computer_link);
		textComputerLinkContent = (TextView) findViewById(R.id.text_computer_link_content);
		textIp = (TextView) findViewById(R.id.text_ip);
		btnConnect = (ToggleButton) findViewById(R.id.btn_connect);

		fileLists = new ArrayList<FileEntry>();
	}

	private void initOnclickListener() {
		fileListView.setNameDisplaySingleLine(false);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While the connect panel covers the list, taps on list items are ignored.
				if (openConnectLayout.getVisibility() == View.VISIBLE) {
					return;
				}
				final FileEntry curItem = (FileEntry) fileListView.getAdapter().getItem(position);
				File itemFile = new File(curItem.getPath());
				// The list is only refreshed by setFileLists, so an entry can point at a file that
				// no longer exists; that case shows a toast instead of opening it.
				if (!itemFile.exists()) {
					Toast.makeText(ComputerConnectActivity.this,
							R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT)
							.show();
					
				} else {
					fileListView.openFile(curItem.getPath());
				}		
			}
		});

		btnConnect.setOnCheckedChangeListener(this);
	}

	private void setViewShow() {
		// setFileLists returns true only when at least one accepted file was found, so an empty
		// folder opens straight on the connect panel.
		if (setFileLists()) {
			fileListLayout.setVisibility(View.VISIBLE);
		} else {
			openConnectLayout.setVisibility(View.VISIBLE);
		}
		SharedPreferences settings = getSharedPreferences("share",
				Context.MODE_PRIVATE);
		// Fallback version name, used when the package lookup fails.
		String sVersionName = "1.0.0";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo packageinfo = manager.getPackageInfo(getPackageName(),
					0);
			sVersionName = packageinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		// The key carries the version name, e.g. "isFirstRun_ComputerConnect1.0.0", so the
		// first-run flag resets after each version change.
		String isFirstRunName = "isFirstRun_ComputerConnect" + sVersionName;
		boolean isFirstRun = settings.getBoolean(isFirstRunName, true);
		copyUtil = new CopyUtil(this);
		// CopyUtil gets the flag before it is cleared below, so it sees true once per version key.
		copyUtil.startCopyFile(isFirstRun);
		if (isFirstRun) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(isFirstRunName, false);
			editor.commit();
		}
	}

	/**
	 * Shows the connect panel over the list and disables the controls beneath it; backBtnClick2
	 * and onBackPressed enable them again.
	 */
	public void btnUploadClick(View v) {
		openConnectLayout.setVisibility(View.VISIBLE);
		btnUpload.setClickable(false);
		imgBackFilelist.setClickable(false);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// start server
			String ip = CommonUtil.getLocalIpAddress(this);
			// A null address is treated as no Wi-Fi. Unchecking here re-enters this listener with
			// false, which resets the panel and calls closeServer.
			if (ip == null) {
				Toast.makeText(this, this.getString(R.string.please_connect_wifi),
						Toast.LENGTH_SHORT).show();
				buttonView.setChecked(false);
			} else {
				boolean flag = startServer();
				if (flag) {
					textIp.setText("http" + "://" + ip + ":" + port + "/");
					buttonView
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.btn_computer_close));
					imgConnectLink.setImageDrawable(getResources().getDrawable(
							R.drawable.computer_connect_link));
					textComputerLink.setText(this
							.getString(R.string.computer_linking));
					textComputerLinkContent.setText(this
							.getString(R.string.computer_link_des2));
					textIp.setVisibility(View.VISIBLE);
				} else {
					buttonView.setChecked(false);
					Toast.makeText(this, this.getString(R.string.port_aready_use),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			imgConnectLink.setImageDrawable(getResources().getDrawable(
					R.drawable.computer_connect_unlink));
			textComputerLink.setText(this.getString(R.string.computer_linked));
			textComputerLinkContent.setText(this
					.getString(R.string.computer_link_des1));
			textIp.setVisibility(View.GONE);
			buttonView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_upload));
			// closeServer also cancels any copy running in CopyUtil.
			closeServer();
		}
	}

	public void backBtnClick(View v) {
		closeServer();
		finish();
	}

	public void backBtnClick2(View v) {
		// Unchecking stops a running server through onCheckedChanged. If the toggle is already
		// off, setChecked does not fire the listener.
		btnConnect.setChecked(false);
		// Both branches rebuild the list and go back to it, or finish when no accepted files
		// remain.
		if (fileListLayout.getVisibility() == View.GONE) {
			if (setFileLists()) {
				openConnectLayout.setVisibility(View.GONE);
				btnUpload.setClickable(true);
				imgBackFilelist.setClickable(true);
				fileListLayout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		} else {
			if (setFileLists()) {
				btnUpload.setClickable(true);
				imgBackFilelist.setClickable(true);
				openConnectLayout.setVisibility(View.GONE);
				fileListLayout.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the connect panel returns to the file list when files exist. In every other
		// case it stops the server and leaves.
		if (openConnectLayout.getVisibility() == View.VISIBLE) {
			if (setFileLists()) {
				btnConnect.setChecked(false);
				openConnectLayout.setVisibility(View.GONE);
				btnUpload.setClickable(true);
				imgBackFilelist.setClickable(true);
				fileListLayout.setVisibility(View.VISIBLE);
			} else {
				closeServer();
				finish();
			}
		} else {
			closeServer();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the socket and cancels copying, so neither outlives the activity.
		closeServer();
	}

	private boolean setFileLists() {
		// Clearing first keeps repeated calls from adding the same entries twice.
		if (fileLists != null && !fileLists.isEmpty()) {
			fileLists.clear();
		}
		File file = new File(GDrawingPathConfig.instance().getPCUploadPath());
		File[] files = file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Entries under 5 bytes are rejected before FileCommonUtil decides the rest.
				if (pathname == null || pathname.length() < 5L) {
					return false;
				}
				return FileCommonUtil.isFileValid(pathname);
			}
		});
		// listFiles returns null when the path is not a readable directory, and that counts the
		// same as no files.
		if (files != null && files.length > 0) {

			for (File f : files) {
				FileEntry item = new RegularFileItem(f, false, false, false);
				fileLists.add(item);
			}
			fileListView.setItemList(fileLists);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses mkdir, so only the last path segment is created; the parent folders must already exist.
	 */
	private String getUploadPath() {
		String path = GDrawingPathConfig.instance().getPCUploadPath();
		File f = new File(path);
		if (!f.exists()) {
			f.mkdir();
		}
		return path;
	}

	/**
	 * Tries 8888, 7788, 7766, 7896 and then 8521, and keeps the first port createSocket accepts.
	 * Returns false only if all five fail.
	 */
	private boolean startServer() {
		webServer = new WebServer(getUploadPath());
		port = 8888;
		boolean flag = webServer.createSocket(port);
		if (!flag) {
			port = 7788;
			flag = webServer.createSocket(port);
			if (!flag) {
				port = 7766;
				flag = webServer.createSocket(port);
				if (!flag) {
					port = 7896;
					flag = webServer.createSocket(port);
					if (!flag) {
						port = 8521;
						flag = webServer.createSocket(port);
						if (!flag) {
							return false;
						}
					}
				}
			}
		}
		// The server thread starts only after a socket is bound.
		webServer.start();
		return true;
	}

	private void closeServer() {
		if (copyUtil != null) {
			copyUtil.cancelCopy();
		}
		if (webServer != null) {
			webServer.close();
			// Nulling the field makes later calls skip the server part; this method runs from the
			// toggle, the back paths and onDestroy.
			webServer = null;
		}
	}

}
