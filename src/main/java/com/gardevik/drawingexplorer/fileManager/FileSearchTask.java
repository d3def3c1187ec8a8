/*
 * Searches for files whose names contain a keyword, on a background thread. onPreExecute collects
 * the root folders and normalizes the keyword, and doInBackground walks each root recursively and
 * publishes each match. onProgressUpdate adds each match to the activity's results on the UI
 * thread, and onPostExecute closes the progress dialog and records the results in RecentFileStore.
 * The activity's searching flag, set by the cancel listener, is polled throughout to stop the walk
 * early.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

// 搜索任务
class FileSearchTask extends AsyncTask {
    final FileSearchActivity activity;
    /**
     * Filled in onPreExecute; the walk visits the roots in this order.
     */
    ArrayList searchRoots = new ArrayList();
    String keyword;

    FileSearchTask(FileSearchActivity activity){
        this.activity = activity;
    }

    /**
     * 文件搜索（递归搜索）
     * @param sourceFolder 文件夹
     * @param kw 关键字
     */
    private void searchDirectory(File sourceFolder, String kw) {
        // Checked on entering each folder and before each of its entries, so a cancel stops
        // recursion at every level.
        if (activity.searching) { // 搜索结束事件
            return;
        }
        if (sourceFolder == null) {
            return;
        }
        // listFiles returns null for unreadable or non-directory paths, and such folders are
        // skipped.
        File[] files = sourceFolder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (activity.searching) { // 搜索结束事件
                break;
            }

            // The filter applies before recursion, so the contents of an excluded folder are never
            // visited.
            if (!FileUtils.shouldScan(f)) {
                continue;
            }

            if (f.isDirectory()) {
                searchDirectory(f, kw);
            } else {
                String name = f.getName();
                name = name.toLowerCase(Locale.getDefault());
                // An empty keyword matches every file; otherwise it is a case-insensitive
                // substring match. For example, "plan" matches "Floor_PLAN.dwg" because the name
                // is lowercased to "floor_plan.dwg". Only file names are matched, never folder
                // names.
                if (kw.length() <= 0) {
                    this.publishProgress(new File[]{f});
                } else {
                    if (-1 != name.indexOf(kw)) {
                        this.publishProgress(new File[]{f}); // 添加到结果列表
                    }
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        for (int i = 0; i < this.searchRoots.size(); ++i) {
            if (activity.searching) { // 搜索结束事件
                break;
            }
            File f = (File)this.searchRoots.get(i);
            searchDirectory(f, keyword);
        }
        // onPostExecute does not use the return value.
        return 0;
    }

    @Override
    protected void onPostExecute(Object integer) {
        if ((null != activity.progressDialog) && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();// 取消进度对话框
        }
        activity.resultList.setItemList(activity.searchResults);
        int count = activity.searchResults.size();
        String message = String.format(activity.getString(R.string.searchsuccess), count);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

        // The keyword and every result path replace the stored recent search and are saved, so a
        // search stopped early still records what it found.
        RecentFileStore.getInstance().keyword = keyword;

        RecentFileStore.getInstance().files.clear();
        for(int i=0;i<count;i++){
            RecentFileStore.getInstance().files.add(((FileEntry) activity.searchResults.get(i)).path);
        }
        RecentFileStore.getInstance().save();

        activity.searchPathText.setText(String.format(activity.getString(R.string.current_search_result), count));

        super.onPostExecute(integer);
    }

    @Override
    protected void onPreExecute() {
        // 所有目录
        searchRoots.clear();
        // Download folders are added only when searchPaths is set, so a null searchPaths gives no
        // roots and an empty result.
        if (activity.searchPaths != null) { //获取搜索路径
            for (int index = 0; index < activity.searchPaths.size(); ++index) {
                String p = (String)activity.searchPaths.get(index);
                File folder = new File(p);
                searchRoots.add(folder);
            }

            //搜索下载目录
            for (String path : (ArrayList<String>) FileUtils.buildDownloadDirs()) {
                File folder = new File(path);
                searchRoots.add(folder);
            }
        }
        // 搜索关键字（支持大小写）
        keyword = activity.keywordInput.getText().toString().trim().toLowerCase(Locale.getDefault());
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object[] objects) {
        File f = ((File[])objects)[0];
        // 添加搜索结果
        FileEntry node = new RegularFileItem(f, true, false, false);
        // The selected flag carries the file's favorite status from FileFavoritesStore.
        node.selected = FileFavoritesStore.getInstance().isFavorite(f);
        activity.searchResults.add(node);
        // ProgressDialog显示搜索数量
        int count = activity.searchResults.size();
        String message = String.format(activity.getString(R.string.searchfileprogress), count);
        activity.progressDialog.setMessage(message);
        // 返回结果列表
        activity.resultList.setKeyWord(keyword);
        activity.resultList.setItemList(activity.searchResults);
        super.onProgressUpdate(objects);
    }
}
