/*
 * Browses a remote drive folder tree, downloads drawing files into a local folder for each user,
 * opens them in MainActivity, and renames or deletes them on the drive. onCreate restores the
 * navigation state and any saved token pair, then either starts authorization or loads the last
 * folder through getFileMetadata. That method's AsyncTask flattens the metadata into mFileDataList
 * as a parent placeholder at index 0, then folders, then drawing files, and then runs
 * RenameAsyncTask to match renamed local copies by SHA-1. Download threads report through the
 * Handler and are kept in threadArray by list position, and every reload, back step or exit first
 * cancels them all. One SharedPreferences file holds list snapshots by folder ID for offline
 * browsing, SHA-1 values by local path, and the current path, folder ID and parent stack, so the
 * next launch resumes where the user left off.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sybedor.android.openapi.AuthSession;
import cn.sybedor.android.openapi.SybedorAPI;
import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.sdk.exception.KscException;
import cn.sybedor.android.sdk.exception.KscRuntimeException;
import cn.sybedor.android.sdk.model.SybedorFile;
import cn.sybedor.android.sdk.oauth.Session;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FileCommonUtil;
import com.gardevik.drawingexplorer.utils.NetworkUtil;
import com.gardevik.drawingexplorer.wangpan.jinshan.download.SybedorDownloadTask;
import com.gardevik.drawingexplorer.wangpan.jinshan.download.SybedorDownloadTread;
import com.gardevik.drawingexplorer.wangpan.jinshan.util.Constant;
import com.gardevik.drawingexplorer.wangpan.jinshan.util.SybedorUtil;
import com.gardevik.drawingexplorer.wangpan.jinshan.vo.SybedorFileVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class JinshanActivity extends Activity {

	private final static String APP_CONSUMER_KEY = "YOUR_APP_CONSUMER_KEY";
	private final static String APP_CONSUMER_SECRET = "YOUR_APP_CONSUMER_SECRET";
	 private final static String ACCESS_KEY_NAME = "ACCESS_KEY";
     private final static String ACCESS_SECRET_NAME = "ACCESS_SECRET";
     /**
      * Holds the access key, secret, user ID and auth type written by storeKeys; clearKeys wipes
      * this whole file on logout.
      */
     private final static String ACCOUNT_PREFS_NAME = "prefs";
     private final static String ACCESS_UID_NAME = "ACCESS_UID_NAME";
     private final static String ACCESS_AUTH_TYPE_NAME = "ACCESS_AUTH_TYPE_NAME";
     /**
      * Shared store for list snapshots keyed by folder ID, SHA-1 values keyed by full local file
      * path, and the fixed keys history_fileid, currentPath_key and current_parentFileid_key.
      */
     private final static String PREFERENCES_TAG = "kuaipanfile";
     
	/**
	 * Only read by Handler case 3, which finishes or discards it and then sets it to null.
	 */
	private SybedorDownloadTask downloadTask;
	
	private AuthSession mAuthSession;
    private boolean mLoggedIn;
    private ListView mListView;
    SybedorAPI mApi;
    private ListAdapter mListAdapter;

    private ProgressBar progressBar;
    private TextView filePathView;

    private Handler handler;
    /**
     * After an online load, index 0 is the placeholder from setAllFilesVO carrying the parent path
     * and ID, and each entry's index field equals its position in this list.
     */
    private ArrayList<SybedorFileVO> mFileDataList;
    /**
     * Pending local renames found by getVO, each stored as old name, new name and list index
     * joined by '?'; cleared before each load and handed to RenameAsyncTask.
     */
    private ArrayList<String> renameFiles;
    private Button backParentPathBtn;
    private int authType;
    private String current_userid = null;
    private String currentPath = "/";
    private final static String root = "/";
    /**
     * Next free index in mFileDataList while a load runs; reset to 0 for the placeholder, then
     * bumped once for it and once for each entry kept.
     */
    private int currentIndex;
    /**
     * ID of the folder on screen, used as the key of its list snapshot; the value root_sybedor
     * marks the top folder and a folder click never pushes it onto the stack.
     */
    private String currentFileid = "root_sybedor";//云盘parentFileid
    /**
     * The bottom entry is root_sybedor; backParentPath pops only while the top holds another ID.
     */
    private Stack<String> parentFileidStack = new Stack<String>();//父文件夹ID,用于顺序返回父目录
    /**
     * Running download threads keyed by the ListView position that started them, not by data
     * index.
     */
    SparseArray<SybedorDownloadTread> threadArray = new SparseArray<SybedorDownloadTread>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Navigation state is restored before the session is built, so currentFileid and the stack
		// are ready when onClickLogin loads a folder.
		super.onCreate(savedInstanceState);
		getParentFileid();
		try {		
			mAuthSession = buildSession();
			mApi = new SybedorAPI(this, mAuthSession);
			mLoggedIn = mApi.isAuthorized();
		} catch (Exception e) {
			// Any failure while building the session or the API closes the screen before a layout
			// is set.
			backBtnClick(null);
			return;
		}
		setContentView(R.layout.activity_jinshan_main);
		initWidget();
		
		// Loads at once when stored keys authorize the API; otherwise it starts authorization,
		// whose result arrives in onActivityResult.
		onClickLogin();
		handler();
	}

	private void initWidget() {
		mListView = (ListView) findViewById(R.id.file_item_list_view);
		progressBar=(ProgressBar)findViewById(R.id.progressbar);
		filePathView=(TextView)findViewById(R.id.tvFilePath);
		backParentPathBtn = (Button)findViewById(R.id.backParentPathBtn);
		
		renameFiles = new ArrayList<String>();
		mFileDataList = new ArrayList<SybedorFileVO>();
		mListAdapter = new ListAdapter(mFileDataList,JinshanActivity.this);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SybedorFileVO file = (SybedorFileVO) mListAdapter
						.getItem(position);
				// Example: at the top folder the stack is [root_sybedor], and clicking A pushes
				// nothing, so A's placeholder gets root_sybedor as its parent. Clicking B inside A
				// pushes A, which gives [root_sybedor, A], and B's placeholder gets A.
				if (file.isDirectory) {
					cancelDownloadFileAll();
					
					if(currentFileid !=null && !"root_sybedor".equals(currentFileid)){					
						savePrentFileid(currentFileid);
					}
					currentFileid = file.file_id;
					getFileMetadata(file.path);
					
				} else {
					openFile(file,position);
				}

			}
		});

		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				SybedorFileVO file = (SybedorFileVO) mListAdapter
						.getItem(position);
				if (file.isFile) {
					if(NetworkUtil.isConnected(JinshanActivity.this)){
						ProgressBar bar = (ProgressBar)view.findViewById(R.id.download_progressbar);
						// A visible row progress bar means this row is downloading, so the long
						// press does nothing then.
						if(bar.getVisibility()!=View.VISIBLE){
							// The menu is shown through Handler message 1 instead of directly.
							longClickBtn(position);
						}
					}else{
						Toast.makeText(JinshanActivity.this, getString(R.string.please_connect_wifi), Toast.LENGTH_LONG).show();
					}
				}
				// Returning true consumes the event, so no item click follows.
				return true;
			}
		});

	}
	/**
	 * 
	 * @param file 被点击项
	 * @param position 点击项在listview中的位置
	 */
    public void openFile(SybedorFileVO file,int position){
    	// Three cases: a file not yet downloaded asks to download when online and not already
    	// downloading; offline it shows a toast; a downloaded file opens only if the local copy
    	// still exists, otherwise nothing happens.
    	if (!file.isDownload) {
			if(NetworkUtil.isConnected(JinshanActivity.this)){
				if(!file.isDownloading){ //如果已经是正在下载，就不能做其他的了
					dialogDownload(file, position);
				}
			}else{
				showToast(getString(R.string.please_connect_wifi));
			}
			
		} else {
			
			// localPath() depends on currentPath, so this resolves inside the folder now on
			// screen.
			File localFile = new File(localPath()+""+file.name);
			if(localFile.exists()){//已下载的要先判断是否还存在
				cancelDownloadFileAll();
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("filepath", localPath()+""+file.name);
				startActivity(intent);
			}
		}
    }
    private void dialogDownload(final SybedorFileVO vo,final int position){
    	
    	final Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.wangpan_isdownload));
    	builder.setPositiveButton(getString(R.string.wangpan_download_ok), new OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Download starts only on confirm; position is a ListView position, which
				// initDownloadTask maps to data index position + 1.
				initDownloadTask(vo, position);
			}
		});
    	builder.setNegativeButton(getString(R.string.wangpan_download_cancel), new OnClickListener() {					
			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.create().dismiss();
			}
		});
    	AlertDialog downloadDialog = builder.create();
    	downloadDialog.setCanceledOnTouchOutside(false);
    	downloadDialog.show();
    	
    }
	/**
	 * 
	 * @param v  点击返回上级
	 */
	public void backParentPath(View v){
		// Index 0 is the placeholder from setAllFilesVO, so its parent fields decide where back
		// goes.
		if(mFileDataList!=null && !mFileDataList.isEmpty()){
			SybedorFileVO vo = mFileDataList.get(0);
			if(vo.parentFileid==null && vo.parentPath==null){//用null作为已经是根目录的标记
				showToast(getString(R.string.already_root_dir));
			}else{							
				cancelDownloadFileAll();
				// Continuing the click example: in B the stack is [root_sybedor, A], so back sets
				// currentFileid to A and pops A, leaving [root_sybedor]. Back again sets
				// root_sybedor, and that bottom entry is not popped.
				currentFileid = vo.parentFileid;	
				filePathView.setText(vo.parentPath);
				if(!"root_sybedor".equals(getParentFileidFromStack())){
					savePrentFileid(null);
				}		
				getFileMetadata(vo.parentPath);	
			}
		}
	}
	
	private String getParentFileidFromStack(){
		// An empty stack reads as root_sybedor.
		return parentFileidStack.isEmpty()?"root_sybedor":parentFileidStack.peek();
	}

	/**
	 * 
	 * @param v 点击退出控件
	 */
	public void backBtnClick(View v){
		cancelDownloadFileAll();
		finish();
	}
	/**
	 * 
	 * @param v 点击用户退出
	 */
	public void logoutClick(View v){
		cancelDownloadFileAll();
		// The token is dropped and the whole account file cleared, then this activity restarts; it
		// finds no key pair in buildSession and starts authorization again.
		mApi.unAuthorize();
		clearKeys();
		Intent intent = new Intent(this, JinshanActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 记录已下载文件的本地地址以及对应的 sha1值
	 * @param path  在本地存储的路径 
	 * @param sha1	对应的sha1值
	 */
	private void saveFileSha1(String path,String sha1){
		// The SHA-1 is keyed by full local path; getVO compares it with the remote SHA-1 to spot
		// updated and renamed files.
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(path, sha1);
		editor.commit();
	}
	
	private void removeSharepreferences(String key){
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG, MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}
	
	@SuppressLint("HandlerLeak")
	private void handler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes: 1 opens the long-press menu for ListView position arg1; 2 carries
				// download progress, with arg1 as percent and arg2 as index into mFileDataList; 3
				// drives downloadTask. For 2 and 3, arg1 equal to 100 means finished, above 100
				// means stopped without finishing, and below 100 is progress.
				switch (msg.what) {
				case 1:// 长按弹出对话框
					SybedorFileVO file = (SybedorFileVO) mListAdapter.getItem(msg.arg1);
					dialogView(file, msg.arg1);
					break;
				case 2: // 文件下载进度
					// Progress is applied only while the entry is not yet downloaded, or is marked
					// as updated on the drive.
					if (!mFileDataList.get(msg.arg2).isDownload
							|| mFileDataList.get(msg.arg2).isNew) {					
						int firstVisibleView = mListView.getFirstVisiblePosition();
						int lastVisibleView = mListView.getLastVisiblePosition();
						// Data index arg2 maps to ListView position arg2 - 1 because the
						// placeholder at index 0 has no row, so arg2 = 5 gives row position 4.
						int position = msg.arg2 - 1;
						if (firstVisibleView <= position	&& position <= lastVisibleView) {
							// getChildAt counts only the rows on screen, so the offset from the
							// first visible position picks the row.
							View mView = mListView.getChildAt(position- firstVisibleView);
							TextView itemNameView = (TextView)mView.findViewById(R.id.file_item_name); 
							String itemName = itemNameView.getText().toString();
							// If the row found does not show the expected file name, the row at
							// arg2 - firstVisibleView is used instead.
							if(!itemName.equals(mFileDataList.get(msg.arg2).name)){
								mView = mListView.getChildAt(msg.arg2 - firstVisibleView);
							}
							if (mView != null) // 当下载项未显示在可见范围有可能会是空的
								visibleDownloadHandler(msg, mView);
						} else {
							// A row that is off screen gets only its data flags updated.
							inVisibleDownloadHandler(msg);
						}

					}
					break;
				case 3: //网络请求下载文件的进度状态
					if(msg.arg1>100){
						if(downloadTask!=null){
							downloadTask.removeFromSharepreference();
							downloadTask = null;
						}
						
					}else if(msg.arg1==100){
						if(downloadTask!=null){
							downloadTask.onPostExecute();
							downloadTask = null;
						}
						
					}else{
						if(downloadTask!=null){
							downloadTask.updateProgress(msg.arg1);
						}
						
					}
					
					break;

				default:
					break;
				}

			}
		};

	}

	
	/**
	 * 文件未显示在可视范围内的文件下载结束后
	 * 
	 * @param msg
	 */
	private void inVisibleDownloadHandler(Message msg) {
		// Applies the same flag changes as visibleDownloadHandler without touching any views.
		if (msg.arg1 == 100) {
			mFileDataList.get(msg.arg2).isDownload = true;
			mFileDataList.get(msg.arg2).isDownloading = false;
			mFileDataList.get(msg.arg2).isNew = false;
			mListAdapter.setmFileDataList(mFileDataList);
			saveDateToPreference();// 只有isDownload=true; 才记录在内存备份中.
			
			// This SHA-1 record lets the next load treat the copy as current and find it again
			// after a rename.
			saveFileSha1(localPath()+""+mFileDataList.get(msg.arg2).name, mFileDataList.get(msg.arg2).sha1);
		} else if (msg.arg1 > 100) {
			mFileDataList.get(msg.arg2).isDownloading = false;
			mListAdapter.setmFileDataList(mFileDataList);
		}
		
	}

	/**
	 * 文件已显示在可视范围内的下载结束后
	 * @param msg
	 * @param mView
	 */
	private void visibleDownloadHandler(Message msg, View mView) {
		ImageView cancelDownloadBtn = (ImageView) mView.findViewById(R.id.btn_download_cancel);
		ProgressBar downloadProgressBar = (ProgressBar) mView.findViewById(R.id.download_progressbar);
		TextView textView = (TextView) mView.findViewById(R.id.text_progress_size);
		if (msg.arg1 > 100) {
			downloadProgressBar.setVisibility(View.GONE);
			cancelDownloadBtn.setVisibility(View.GONE);
			textView.setText("");
			mFileDataList.get(msg.arg2).isDownloading = false;
			mListAdapter.setmFileDataList(mFileDataList);

		} else if (msg.arg1 == 100) {// 下载完成刷新列表
			mFileDataList.get(msg.arg2).isDownload = true; //这条数据修改是否下载置为已下载
			mFileDataList.get(msg.arg2).isNew = false;  //这里置位false 但是已经不显示刷新状态了
			saveDateToPreference();// 只有isDownload=true; 才记录在内存备份中.
			
			saveFileSha1(localPath()+""+mFileDataList.get(msg.arg2).name, mFileDataList.get(msg.arg2).sha1);
			
			cancelDownloadBtn.setVisibility(View.GONE);
			downloadProgressBar.setVisibility(View.GONE);
			
			textView.setText("");
			((ImageView)mView.findViewById(R.id.left_image)).setImageResource(R.drawable.dwg_file_down);
			mFileDataList.get(msg.arg2).isDownloading = false;
			mListAdapter.setmFileDataList(mFileDataList);
			
		} else {
			// Progress text comes as a StringBuilder in msg.obj and may be missing.
			downloadProgressBar.setProgress(msg.arg1);
			StringBuilder sb = (StringBuilder) msg.obj;
			if (sb != null)
				textView.setText(sb.toString());
		}
	}
	
	
	public void cancelDownloadFile(int position){
		// Looks up by ListView position, the same key that initDownloadTask used.
		SybedorDownloadTread thread = threadArray.get(position);
		if(thread!=null){
			thread.cancelDownload();
			threadArray.remove(position);
		}
	}
	
	private void cancelDownloadFileAll(){
		for(int i=0;i<threadArray.size();i++){
			// Threads are keyed by ListView position, and this loop visits every stored thread.
			// Downloads are cancelled before any reload or exit because
			// positions stop matching once the list changes.
			SybedorDownloadTread thread = threadArray.valueAt(i);
			if(thread!=null){
				thread.cancelDownload();
			}
		}
		// Clearing once after the loop, instead of removing inside it, keeps the valueAt indices
		// stable while iterating.
		threadArray.clear();
	}
	
	/**
	 * 加载dialog
	 * 
	 * @param vo
	 * @param position
	 */
	private void dialogView(final SybedorFileVO vo,final int position) {
		
		String[] names = { 
				getString(R.string.wangpan_dialog_download),
				getString(R.string.wangpan_dialog_rename),
				getString(R.string.wangpan_dialog_delete) 
		};
		
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.wangpan_dialog_title))
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which follows the order of names: 0 is download, 1 rename and 2 delete.
						switch (which) {
						case 0:
							initDownloadTask(vo, position);
							break;
						case 1:
							renamePopupView(vo);
							break;
						case 2:
							// The remote path is built from currentPath when the task runs, not
							// when the menu opened.
							new DeleteSybedorFile().execute(new String[] {
									vo.name, String.valueOf(vo.index) });
							break;
						}
					}
				}).show();
		alertDialog.setCanceledOnTouchOutside(true);

	}
	
	/**
	 * 启动下载文件新的线程
	 * @param vo   下载的目标数据
	 * @param position 下载的目标数据位置
	 */
	private void initDownloadTask(SybedorFileVO vo, int position) {
		// Skips files that are already downloaded and not flagged as updated.
		if (!vo.isDownload || vo.isNew) {
			
			// The row is found among the visible children, and position here is a ListView
			// position.
			View mView = mListView.getChildAt(position - 
              mListView.getFirstVisiblePosition());
			ImageView cancelBtn = (ImageView) mView.findViewById(R.id.btn_download_cancel);
			ProgressBar downloadProgressbar = (ProgressBar) mView.findViewById(R.id.download_progressbar);
			TextView textView = (TextView)mView.findViewById(R.id.text_progress_size);
			textView.setVisibility(View.VISIBLE);
			downloadProgressbar.setVisibility(View.VISIBLE);
			downloadProgressbar.setProgress(0);
			cancelBtn.setVisibility(View.VISIBLE);
			// The data index is position + 1 because of the placeholder at index 0.
			mFileDataList.get(position + 1).isDownloading = true;
			mListAdapter.setmFileDataList(mFileDataList);
			// The thread gets the Handler for its messages, the entry's index, the full local
			// target path and the remote path.
			SybedorDownloadTread download = new SybedorDownloadTread(
					mApi, handler, vo.index, localPath() + "" + vo.name,vo.path);
			download.start();
			// Keyed by position so that cancelDownloadFile(position) can stop it.
			threadArray.put(position, download);
		}
		
	}
	
	
	private void renamePopupView(final SybedorFileVO vo) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.jinshan_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		final TextView rename = (TextView) layout.findViewById(R.id.rename);
		// The hint shows the name without its last extension, and the extension from getFileExt is
		// added back after a dot on confirm, so the user edits only the base name.
		final String fileExt = FileCommonUtil.getFileExt(vo.name);
		rename.setHint(vo.name.substring(0,vo.name.lastIndexOf('.')));
		new AlertDialog.Builder(this).setTitle("重命名").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer newname = new StringBuffer();
						newname.append(rename.getText().toString());
						newname.append("."+fileExt);
						// params are the old name, the new name and the list index.
						new RenameFileToSybedor().execute(new String[] {
								vo.name, newname.toString(),String.valueOf(vo.index) });
					}
				}).setNegativeButton("取消", null).show();

	}

	private AuthSession buildSession() {
        AppKeyPair appKeyPair = new AppKeyPair(APP_CONSUMER_KEY, APP_CONSUMER_SECRET);
        AuthSession session;

        // A stored token pair builds an authorized session; without one the session holds only the
        // app key pair, and onClickLogin must authorize.
        String[] stored = getKeys();
        if (stored != null) {
            AccessTokenPair accessToken = new AccessTokenPair(stored[0], stored[1]);
            authType = !TextUtils.isEmpty(stored[2]) ? Integer.valueOf(stored[2]) : 0;
            session = new AuthSession(appKeyPair, accessToken, Session.Root.SYBEDOR);
            authType = Integer.valueOf(stored[3]);
        } else {
            session = new AuthSession(appKeyPair, Session.Root.SYBEDOR);
        }

        return session;
    }
	
	//登录方法
	private void onClickLogin() {
        // mLoggedIn was set in onCreate from the session built from stored keys.
        if (!mLoggedIn) {
        	try {
        		mApi.startAuthForResult();
			} catch (Exception e) {
				showToast(getString(R.string.wangpan_jinshan_not_authen));
			}
        } else {
            // Resumes at the path saved by setCurrentPath in an earlier run, or at / when none was
            // saved.
            getFileMetadata(getHistoryPath());
        }
    }
	
	private String[] getKeys() {
        String[] ret = null;
        SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
        String key = prefs.getString(ACCESS_KEY_NAME, null);
        String secret = prefs.getString(ACCESS_SECRET_NAME, null);
        String uid = prefs.getString(ACCESS_UID_NAME, null);
        // Sets current_userid even when no key pair is returned, and localPath() builds the
        // download folder from it.
        current_userid = uid;
        String authType = prefs.getString(ACCESS_AUTH_TYPE_NAME, null);
        // A pair is returned only when both key and secret exist; uid and auth type inside it may
        // be null.
        if (key != null && secret != null) {
            ret = new String[] { key, secret, uid, authType };
        }
        return ret;
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDownloadFileAll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// For this request, only the result code checked here loads the folder; any other outcome
		// closes the screen.
		if(requestCode == 100001){
			if(resultCode == 1000 && intent != null) {
				Bundle values = intent.getExtras();
		        String accessToken = values.getString("ACCESS_TOKEN");
		        String accessSecret = values.getString("ACCESS_SECRET");
		        String uid = values.getString("UID");
		        current_userid = uid;
		        authType = values.getInt("EXTRA_AUTH_TYPE");
		        // The token must be set before getFileMetadata, which returns early while the API
		        // is not authorized.
		        mApi.setAccessToken(accessToken, accessSecret);
		        mLoggedIn = mApi.isAuthorized();
		        getFileMetadata(getHistoryPath());
		        // Keys are stored so that the next onCreate builds an authorized session without
		        // asking again.
		        storeKeys(accessToken, accessSecret, uid, String.valueOf(authType));		       
		    }else{
				finish();
			}
		}
	}

	private void storeKeys(String key, String secret, String uid, String authType) {
        // Save the access key for later
        SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(ACCESS_KEY_NAME, key);
        edit.putString(ACCESS_SECRET_NAME, secret);
        edit.putString(ACCESS_UID_NAME, uid);
        edit.putString(ACCESS_AUTH_TYPE_NAME, authType);
        edit.commit();
    }
	
	
	//获取文件和文件夹
    private void getFileMetadata(String path){
        // The path is stored before any check, so even an offline or unauthorized call changes
        // currentPath and therefore localPath().
        setCurrentPath(path);
        if (!mApi.isAuthorized()) {
            showToast(getString(R.string.wangpan_jinshan_not_authen));
            return;
        }
        
        // Offline, the list is replaced by the snapshot saved under currentFileid; with no
        // snapshot the old list stays, though currentPath has already changed.
        if(!SybedorUtil.isConnectNet(this)){ //没有网络直接从内存读取
        	SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG, MODE_PRIVATE);
			String fileStr = preferences.getString(currentFileid, null);
			if (fileStr != null || !currentFileid.equals("root_sybedor")) {				
				if(fileStr!=null){
					mFileDataList.clear();
					Object dataList = SybedorUtil.stringToList(fileStr);
					if (dataList != null) {
						mFileDataList.addAll((ArrayList<SybedorFileVO>) dataList);
					}
					mListAdapter.notifyDataSetChanged();
					filePathView.setText(currentPath);
				}				
			}
        	
        	return;
        }
        // Disables the list and the back button until RenameAsyncTask ends or the fetch fails.
        setProgressBarVisible();
        new AsyncTask<String, Void, String>(){
			private ArrayList<SybedorFile> list;
			@Override  
            protected void onPostExecute(String result) {  
                super.onPostExecute(result);  
                // doInBackground returns an empty string on any exception, and that counts as
                // failure here.
                if(TextUtils.isEmpty(result)){
                	showToast(getString(R.string.wangpan_jinshan_getuser_fail));
                	setProgressBarGone();
                }else{
                	mFileDataList.clear();
                	renameFiles.clear();
                	// Restarting at 0 keeps each entry's index equal to its position in
                	// mFileDataList.
                	currentIndex = 0;
                	setAllFilesVO(list);
                	// The snapshot is stored under currentFileid for offline use.
                	saveDateToPreference();
                	mListAdapter.notifyDataSetChanged();
                    // Runs the renames that getVO queued during setAllFilesVO; that task hides the
                    // progress bar when it ends.
                    new RenameAsyncTask().execute(renameFiles);               
                    filePathView.setText(currentPath);
                }  
                
            }

			@Override
			protected String doInBackground(String... params) {
				try {
					String filepath = params[0];
					
					SybedorFile file = mApi.metadata(filepath);				
					// The folder tree is gathered here, and the list is cleared and refilled in
					// onPostExecute on the UI thread.
					list = new ArrayList<SybedorFile>();
					getAllFiles(list, file);
					return "success";
				} catch (KscRuntimeException e) {
					e.printStackTrace();
				} catch (KscException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "";
			}
		}.execute(new String[] { new String(path) });
       
    }
    
    /**
     * The folder itself is added first, so setAllFilesVO and getFileVOs treat list[0] as the
     * folder being shown. Subfolders are recursed into, so any children the API returns for them
     * land in the same flat list after their folder.
     */
    private void getAllFiles(ArrayList<SybedorFile> list, SybedorFile file) {   
    	list.add(file);    	 
    	if (file.isDirectory()) {   
    		List<SybedorFile> childrens = file.getChildren();
    		if (childrens != null) {   
    			int size = childrens.size();   
    			for (int i = 0; i < size; i++) {    
    				SybedorFile children = childrens.get(i);   
    				if (children.isDirectory()) {   
    					getAllFiles(list, childrens.get(i));
    				} else {    
    					list.add(children);   
    				}   
    			}   
    		}
    	}
    }
    
    private void setAllFilesVO (ArrayList<SybedorFile> list) {
    	if (list != null) {
    		// The folder's own path also becomes currentPath.
    		setCurrentPath(list.get(0).path);    		
    		if (!list.get(0).path.equals("/")) {// 如果是根目录 路径返回 "/"

    			SybedorFileVO vo = new SybedorFileVO();
    			// The parent path keeps its trailing slash: for /docs/plans the last slash is at
    			// index 5, so the parent is /docs/.
    			int index = list.get(0).path.lastIndexOf("/");
    			String path = list.get(0).path.substring(0, index + 1);
    			vo.parentPath = path;
    			// The parent ID is the top of the stack, which was pushed when this folder was
    			// opened from its parent.
    			vo.parentFileid = getParentFileidFromStack();
    			vo.index = currentIndex;
    			mFileDataList.add(vo);

    		} else {
				SybedorFileVO vo = new SybedorFileVO();
				// Both fields set to null mark the top folder, and backParentPath checks for that
				// before going up.
				vo.parentPath = null;
				vo.parentFileid = null;
				vo.index = currentIndex;
				mFileDataList.add(vo);
       
    		}
    		currentIndex++;
    		getFileVOs(list);
    	}
    }
    
    private void getFileVOs(ArrayList<SybedorFile> list) {
    	
    	SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
    	// Both passes skip the first entry, which is the folder itself; folders are added in the
    	// first pass and files in the second, so folders are listed above files.
    	boolean isFirst = true;
    	
    	if (list != null) {
    		for (SybedorFile file: list) {
    			if (isFirst) {
    				isFirst = false;
    				continue;
    			}
    			
    			if (file.isDirectory()) {
    				SybedorFileVO vo= getVO(file, preferences, editor);
    				if (vo != null) {
    					mFileDataList.add(vo);
    				}
    			}
    		}
    	}
    	
    	isFirst = true;
    	if (list != null) {
    		for (SybedorFile file: list) {
    			if (isFirst) {
    				isFirst = false;
    				continue;
    			}
    			if (file.isFile()) {
    				SybedorFileVO vo = getVO(file, preferences, editor);
    				if (vo != null) {
    					mFileDataList.add(vo);
    				}
    			}
    		}
    	}
    	
    	// One commit writes the SHA-1 key moves that getVO made for renamed files.
    	editor.commit();
    }
    
    @SuppressLint("DefaultLocale")
	private SybedorFileVO getVO(SybedorFile file, SharedPreferences preferences, Editor editor) {
    	SybedorFileVO vo = null;
		if (file != null) {
			vo = new SybedorFileVO();
			vo.create_time = file.create_time;
			// Every entry records the folder on screen as its parent.
			vo.parentFileid = currentFileid;
			vo.file_id = file.file_id;
            vo.is_deleted = file.is_deleted;
			vo.isDirectory = file.isDirectory();
			vo.isFile = file.isFile();
			vo.modify_time = file.modify_time;
			vo.name = file.name;
			vo.path = file.path;
			vo.rev = file.rev;
			vo.sha1 = file.sha1;
			vo.size = file.size;				    				
			if (file.isFile()) {						
				// Files that are not drawings get no entry and use up no index.
				if(!FileCommonUtil.isDrawingFile(file.name)){
					return null;
				}
				File f = new File(localPath(), file.name);	
				// A local file with the same name counts as downloaded. It is flagged new only if
				// its stored SHA-1 differs from the remote one and its modification time is older
				// than the remote modify or create time.
				if (f.exists()) {  //本地存在同名的文件 
					vo.isDownload = true;
					if(!preferences.getString(localPath()+""+file.name, "").equals(vo.sha1)){//本地存在同名的文件，对比sha1						
						long  modifyDate = f.lastModified(); //本地文件的最后修改日期
						if(modifyDate<vo.modify_time.getTime()||modifyDate<vo.create_time.getTime()){										
							vo.isNew = true;  //云端文件有更新
						}						
					}	
				}else{//本地不存在同名的文件
					// With no local file of that name, any local file whose stored SHA-1 matches
					// is taken as this file under an old name: a rename is queued and its SHA-1
					// record moves to the new name.
					File[] localFiles = SybedorUtil.getFileLists(localPath());
					if(localFiles!=null){
						for(File localFile : localFiles){
							//更新旧文件名							
							if(preferences.getString(localPath()+""+localFile.getName(), "").equals(vo.sha1)){
								// currentIndex here is the index this entry receives at the end of
								// getVO.
								renameFiles.add(localFile.getName()+"?"+file.name+"?"+currentIndex);
								editor.putString(localPath()+""+vo.name, vo.sha1);
								editor.remove(localPath()+""+localFile.getName());
							}
						}
					}			
				}				
			}
			vo.index = currentIndex;
			currentIndex++;
		}		
		return vo;
	}
    
    
    public void showToast(String msg){
    	Toast.makeText(this, msg, Toast.LENGTH_LONG).show(); 
    }
    
    private class DeleteSybedorFile extends AsyncTask<String, Void, String> {

		String filename;
		@Override
		protected String doInBackground(String... params) {
			filename = params[0];
			
			try {
				// The remote path is currentPath plus the name, read when this task runs.
				mApi.delete(currentPath+""+filename, true);//删除文件或目录
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				// The local copy is removed only after the remote delete succeeded, and then the
				// folder is reloaded.
				File f = new File(localPath()+""+filename);
				if(f.exists()){
					f.delete();
				}
				getFileMetadata(currentPath);
				// This saves the list as it stands; the reload saves again when its fetch
				// finishes.
				saveDateToPreference();//刷新内存备份
			}
		}

	}

	private class RenameFileToSybedor extends AsyncTask<String, Void, String> {
		private int index;
		private String newname;
		@Override
		protected String doInBackground(String... params) {
			try {
				// The remote move comes first, and the local copy is renamed only if the move did
				// not throw.
				mApi.move(currentPath + "" + params[0], currentPath + ""
						+ params[1]);
				index = Integer.valueOf(params[2]);
				newname = params[1];
				File file = new File(localPath() + "" + params[0]);
				if (file.exists()) {
					file.renameTo(new File(localPath() + "" + params[1]));
				}

				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				// The SHA-1 record moves to the new path only for downloaded entries. The old key
				// is removed using the name before the entry's name is updated below, so that
				// order matters.
				if (mFileDataList.get(index).isDownload) {
					saveFileSha1(localPath() + "" + newname,
							mFileDataList.get(index).sha1);
					removeSharepreferences(localPath()+mFileDataList.get(index).name);
				}
				mFileDataList.get(index).name = newname;
				mListAdapter.notifyDataSetChanged();
				saveDateToPreference();// 刷新内存备份
			}
		}

	}

	private class RenameAsyncTask extends AsyncTask<ArrayList<String>, Void, String> {

		/**
		 * List indexes whose local file was renamed; filled in the background and read in
		 * onPostExecute after doInBackground has ended.
		 */
		private ArrayList<Integer> fileIndex = new ArrayList<Integer>();
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// result is non-null only if at least one file was renamed.
			if (result != null) {
				for (int i: fileIndex) {
					mFileDataList.get(i).isDownload = true;
                    mFileDataList.get(i).isNew = false;
				}
				mListAdapter.notifyDataSetChanged();
				saveDateToPreference();
			}
			
			// Runs even when nothing was renamed, ending the loading state started in
			// getFileMetadata.
			setProgressBarGone();
		}

		@Override
		protected String doInBackground(
				ArrayList<String>... params) {
			String result = null;
			try {
				ArrayList<String> files = params[0];
				if (files != null) {
					for(String s: files) {
						// Each entry holds the old name, the new name and the index, split on '?'
						// as written in getVO.
						String[] names = s.split("\\?");
						File file = new File(localPath(),names[0]);
						if(file.exists()){
							file.renameTo(new File(localPath(),names[1]));
							fileIndex.add(Integer.valueOf(names[2]));
							result = "success";
						}
					}	
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
	private void clearKeys() {
        SharedPreferences prefs = getSharedPreferences(ACCOUNT_PREFS_NAME, MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }
	
	public void longClickBtn(int position){
		Message msg = Message.obtain();
		msg.what=1;
		msg.arg1 =position;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Together with currentPath_key saved by setCurrentPath, this lets the next launch resume
		// in the same folder.
		saveHistoryFileid();
	}
	/**
	 * 记录最近打开的父文件夹ID
	 */
	private void saveHistoryFileid() {
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("history_fileid", currentFileid);
		editor.commit();
	}
	private void saveDateToPreference(){
		// The snapshot is stored under the current folder ID, and getFileMetadata reads it back
		// when offline.
		String fileStr = SybedorUtil.objectToSerializableString(mFileDataList);
		if(fileStr!=null){
			SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putString(currentFileid, fileStr);			
			editor.commit();  
		}
		
	}
	
	/**
	 * 保存上一级的fileid
	 * @param fileid
	 */
	private void savePrentFileid(String fileid){
		// null pops and any other ID pushes; after that the whole stack is written out.
		if(fileid==null){
			parentFileidStack.pop();//返回时弹出
		}else{
			parentFileidStack.push(fileid);
		}

		SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG,MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		String parentFileids = "";
		for(int i=0;i<parentFileidStack.size();i++){
			// Each ID is prefixed with a comma, so [root_sybedor, A] is stored as
			// ",root_sybedor,A". getParentFileid skips the empty first piece when splitting.
			parentFileids +=","+parentFileidStack.get(i);
		}
		editor.putString("current_parentFileid_key", parentFileids);
		editor.commit();
	}
	
	private void getParentFileid(){
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG, MODE_PRIVATE);
		// The saved path falls back to the initial /.
		String path = preferences.getString("currentPath_key", currentPath);
		// When the saved path is the top folder, the stack restarts as [root_sybedor]; otherwise
		// it is rebuilt from the comma list.
		if(path.equals(currentPath)){
			parentFileidStack.add("root_sybedor");  //根目录的ID,永远不会被推出
		}else{		
			String[] arrFileid = preferences.getString("current_parentFileid_key", "").split(",");
			for(String fileid : arrFileid){
				if(fileid!=null && fileid.length()>0){
					parentFileidStack.push(fileid);
				}
			}
		}
		if(parentFileidStack.isEmpty()){
			parentFileidStack.add("root_sybedor");  //根目录的ID,永远不会被推出
		}
		
		// Restores the folder ID saved by onPause, so it matches the restored path.
		currentFileid = preferences.getString("history_fileid", currentFileid);
	}
	
	private void setCurrentPath(String currentPath){
		this.currentPath = currentPath;
		// The path always ends with a slash, so callers can append a file name directly: /docs
		// becomes /docs/.
		if(!this.currentPath.endsWith("/")){
			this.currentPath +="/";
		}
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG,MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("currentPath_key", this.currentPath);
		editor.commit();
	}
	
	private String getHistoryPath(){
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_TAG, MODE_PRIVATE);
		return preferences.getString("currentPath_key", currentPath);
	}
	/**
	 * 根据用当前用户ID和path 设置本地的路径
	 */
	private String localPath() {
		// The download folder mirrors the remote path under the user ID: user 42 in /docs/ gives
		// DOWNLOAD_DIR followed by 42/docs/.
		String localPath = Constant.DOWNLOAD_DIR+""+current_userid
				  	+""+currentPath;
		
		if(!localPath.endsWith("/")){
			localPath+="/";
		}
		File dir = new File(localPath);
		// The folder is created on demand on each call.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return localPath;
	}
	
	private void setProgressBarVisible(){
		// Disabling the list and the back button blocks navigation while a load fills
		// mFileDataList.
		mListView.setEnabled(false);
		backParentPathBtn.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);
	}
	private void setProgressBarGone(){
		mListView.setEnabled(true);
		backParentPathBtn.setClickable(true);
		progressBar.setVisibility(View.GONE);
	}
	

}
