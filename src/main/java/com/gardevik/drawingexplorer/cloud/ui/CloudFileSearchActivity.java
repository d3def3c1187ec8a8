/*
 * Shows a searchable list of cloud files. On creation it restores the keyword and results kept by
 * SearchResultHolder. A new search clears the list and runs SearchFilesTask behind a cancelable
 * spinner dialog. Tapping a result opens the drawing in MainActivity when its local copy exists
 * and the user is logged in; otherwise it starts a download through CloudFileManager, whose
 * callback is given the list position. searchResults holds the raw results, and refreshResults
 * rebuilds the adapter from it. While the adapter reports a download, both a new search and
 * leaving the screen are refused with a toast.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudFileSearchActivity extends Activity {    
    
    private ListView fileList;
    CloudFileListAdapter fileAdapter;
    
    EditText keywordEdit;    
    TextView stateText;    
    ProgressDialog progressDialog;
    /**
     * Untyped list of results, expected to hold CloudFileInfo objects. refreshResults and
     * loadLastSearch copy items between it and the adapter.
     */
    ArrayList searchResults;
    boolean searching;
    
    private void initViews() {
        fileList = (ListView) findViewById(R.id.lvFiles);
        fileAdapter = new CloudFileListAdapter(this);
        fileAdapter.setEditable(true);
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(new SearchResultClickListener(this));
        
        ImageView backButton = (ImageView)findViewById(R.id.ivBack);
        backButton.setOnClickListener(new SearchButtonClickListener(this));
        
        keywordEdit = (EditText) findViewById(R.id.edtKeyWord);
        keywordEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        
        ImageView searchButton = (ImageView)findViewById(R.id.ivSearch);
        searchButton.setOnClickListener(new SearchSubmitClickListener(this));

        stateText = (TextView) findViewById(R.id.tvSearchState);
    }
    
    /**
     * 尝试打开文件，如果文件没有下载，则先执行下载操作.
     * @param pos 被打开的文件处于ListView中的索引.
     */
    final void openItem(final int pos) {
        // The item's localPath decides the branch: an existing file is opened, and a missing one
        // is downloaded to that same path.
        final CloudFileInfo info = (CloudFileInfo)fileAdapter.getItem(pos);
        String localPath = info.localPath;        
        if (new File(localPath).exists()) {
            // Without a login only a message dialog is shown, and no activity is started.
            if (GApplication.getInstance().isLoggedIn) {
                // The extras pass the local path, flag the drawing as a cloud file and carry its
                // project and file ids.
                Intent intent = new Intent(CloudFileSearchActivity.this, MainActivity.class);
                intent.putExtra("filepath", localPath);
                intent.putExtra("isCloudDrawing", true);
                intent.putExtra("cloudProjectId", info.projectId);
                intent.putExtra("cloudFileId", info.cloudFileId);
                startActivity(intent);                
            } else {
                AppUtils.showMessageDialog(this, 
                        R.string.openCloudFileNeedLogin, 
                        new LoginRedirectListener(this, this));
            }            
        } else {
            // The adapter is marked as downloading before the request, so startSearch and
            // closeSearch refuse to run while it reports a download. The row's bar starts at 0
            // percent.
            fileAdapter.startDownloading();
            setItemProgress(pos, 0);
            CloudFileManager.getInstance().downloadFile(info.projectId, info.cloudFileId,
                    new DownloadFileCallback(this, pos, this, localPath, info));
        }
    }
    
    /**
     * 更新列表中处于指定位置的文件的下载进度，仅当该项当前可见时生效.
     * @param pos 文件处于ListView中的索引.
     * @param progress 文件当前下载进度，即百分比.
     */
    final void setItemProgress(int pos, int progress) {
        // Only on-screen rows have a child view, because ListView reuses them. With first visible
        // position 10 and 6 children, pos 12 maps to child 2, while pos 9 or 16 is ignored.
        int count = fileList.getChildCount();
        int first = fileList.getFirstVisiblePosition();
        if (pos - first >= 0 && pos - first < count) {
            ((CloudFileItemView)fileList.getChildAt(pos - first)).setProgress(progress);
        }
    }
    
    private void loadLastSearch() {
        List<CloudFileInfo> lastResults = SearchResultHolder.getInstance().getResults();
        String keyword = SearchResultHolder.getInstance().keyword;
        
        // The no-record text appears only when there is neither a keyword nor any result. A kept
        // keyword with zero results still shows the count message with 0.
        if (keyword == null && lastResults.size() < 1) {
            stateText.setText(R.string.no_search_record);
        } else {
            if (keyword != null) {
                keywordEdit.setText(keyword);
                // The keyword also becomes the adapter's filter, and the cursor is placed after
                // the restored text.
                fileAdapter.setFilterKeyword(keyword);
                keywordEdit.setSelection(keyword.length());
            }
            
            for (CloudFileInfo item : lastResults) {
                searchResults.add(item);
                fileAdapter.addItem(item);
            }
            // Setting the adapter again makes the list redraw with the copied items.
            fileList.setAdapter(fileAdapter);
            stateText.setText(String.format(getString(R.string.last_search_result), 
                    Integer.valueOf(searchResults.size())));
        }
    }

    final void startSearch() {
        //隐藏键盘     
        InputMethodManager imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);           
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        
        // A running download blocks the search first. After that, a keyword that is empty after
        // trimming only shows a message, so "   " counts as empty.
        if (fileAdapter.isDownloading()) {
            Toast.makeText(this, R.string.filedownloading, Toast.LENGTH_SHORT).show();  
        } else if (keywordEdit.getText().toString().trim().length() < 1) {
            MessageDialog.showMessage(this, R.string.emptyCloudFileKeyword);            
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(getString(R.string.searchdrawing));
            progressDialog.setIcon(R.drawable.btn_nav_search);
            progressDialog.setMessage("");
            
            // Back cancels the dialog and reaches SearchCancelListener, but touches outside it do
            // not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new SearchCancelListener(this));
            progressDialog.show();
            
            // Results and list are emptied before SearchFilesTask starts, so items from the
            // previous search do not mix with new ones.
            searching = false;
            searchResults.clear();
            fileAdapter.clear();
            new SearchFilesTask(this).execute(new String[] {""});
        }
    }
    
    final void closeSearch() {
        if (fileAdapter.isDownloading()) {
            Toast.makeText(this, R.string.filedownloading, Toast.LENGTH_SHORT).show();  
        } else {
            finish();
        }
    }    
    
    final void refreshResults() {
        fileAdapter.clear();
        // The cast is unchecked; a non-CloudFileInfo element in searchResults would throw
        // ClassCastException here.
        for (CloudFileInfo result : (ArrayList<CloudFileInfo>) searchResults) {
            fileAdapter.addItem(result);
        }
        fileList.setAdapter(fileAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cloudfile_search);
        // searchResults must exist before loadLastSearch, which appends to it.
        searchResults = new ArrayList();
        initViews();
        loadLastSearch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeSearch, so a running download keeps the screen open.
        // super.onKeyDown is skipped for this key, so the default back handling is not started
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeSearch();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
