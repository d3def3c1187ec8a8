/*
 * Backs the cloud file list with two lists, folders (items whose selected flag is true) and files,
 * shown as one sequence with every folder before every file. Positions below folders.size() map
 * into folders and the rest into files offset by that size; getCount, getItem and indexOf all rely
 * on this split. addItem and removeItem route by the same flag, so it must not change while an
 * item is held. The volatile downloading and editable flags are set by callers such as
 * DownloadCallback and read by MoreClickListener and OpenFileCallback; none of the mutating
 * methods here call notifyDataSetChanged, so callers must.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// 文件数据列表的适配器功能类
public class CloudFileListAdapter extends BaseAdapter {
    // 正在下载标志位
    private volatile boolean downloading = false;

    // 默认是不可编辑模式
    private volatile boolean editable = false;

    // 图档的文件列表
    private List files;

    // 文件夹的目录列表
    private List folders;

    // 上下文对象
    private Context context;

    // 当前分项的高度
    private int itemHeight;

    // 当前搜索的关键字
    private String filterKeyword;

    // 构造方法
    public CloudFileListAdapter(Context context) {
        this.context = context;
        folders = new LinkedList();
        files = new LinkedList();
        // The base row height is 60 dp converted to pixels.
        itemHeight = DisplayScale.getInstance().dpToPx(60.0F);
        try {
            Configuration configuration = context.getResources().getConfiguration();
            // Larger system font scales enlarge the row, capped at 1.4: 120 px at scale 1.2
            // becomes 144 px, while scale 1.6 gives 168 px; the compound assignment truncates the
            // result back to int.
            if (configuration != null && configuration.fontScale > 1.0f) {
                float fontScale = Math.min(configuration.fontScale, 1.4f);
                itemHeight *= fontScale;
            }
        } catch (Exception e) {
        }
        // An empty keyword makes getView skip highlighting.
        filterKeyword = "";
    }

    // 清空文件列表和文件目录
    public void clear() {
        folders.clear();
        files.clear();
    }

    // 添加指定的Item项数据
    public void addItem(CloudFileInfo item) {
        // The selected flag decides which list holds the item; no duplicate check is made, so
        // adding the same item twice shows it twice.
        if (item.selected) {
            folders.add(item);
        } else {
            files.add(item);
        }
    }

    // 设置当前的编辑状态
    public void setEditable(boolean enable) {
        this.editable = enable;
    }

    // 判断是否存在指定名称的文件夹
    public boolean hasFolder(String name) {
        Iterator iterator = folders.iterator();
        while (iterator.hasNext()) {
            CloudFileInfo item = (CloudFileInfo) iterator.next();
            // Comparison ignores case, so "Site" matches "site".
            if (item.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    // 开始下载
    public void startDownloading() {
        downloading = true;
    }

    // 判断是否存在指定名称的文件
    public boolean hasFile(String name) {
        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            CloudFileInfo item = (CloudFileInfo) iterator.next();
            if (item.name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    // 移除指定对象的Item项数据
    public void removeItem(CloudFileInfo item) {
        if (item.selected) {
            folders.remove(item);
        } else {
            files.remove(item);
        }
    }

    // 获得指定分项的索引位置
    public int indexOf(CloudFileInfo item) {
        // Gives a file's position after all folders; with 3 folders, the second file is at 3 + 1 =
        // 4.
        int baseIndex = folders.size();
        return baseIndex + this.files.indexOf(item);
    }

    // 完成下载
    public void finishDownloading() {
        downloading = false;
    }

    // 设置关键字过滤显示方式
    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    // 判断是否处于下载状态
    public boolean isDownloading() {
        return downloading;
    }

    // 对适配器的数据进行重新排序
    public void sortItems() {
        // Each list is sorted on its own, so folders stay ahead of files after sorting.
        Collections.sort(folders, new ItemNameComparator());
        Collections.sort(files, new ItemNameComparator());
    }

    // 判断是否处于编辑状态
    public boolean isEditable() {
        return editable;
    }

    // 获取列表项的数目
    @Override
    public int getCount() {
        return folders.size() + files.size();
    }

    // 获取列表每一项的索引值指定位置的数据对象
    @Override
    public Object getItem(int i) {
        int foldersCount = folders.size();
        // With 2 folders and 3 files, i = 1 returns the second folder and i = 3 returns
        // files.get(1).
        if (i < foldersCount) {
            return folders.get(i);
        } else {
            return files.get(i - foldersCount);
        }
    }

    // 获取列表每一项的Item项数据ID
    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow an item across sorts or removals.
        return i;
    }

    // 加载列表每一项Item的显示View对象
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Rows are created once with a fixed height and then reused, so every bound value below is
        // set again on each call.
        if (convertView == null) {
            convertView = new CloudFileItemView(this.context, parent);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                itemHeight));
        }
        CloudFileItemView itemView = (CloudFileItemView) convertView;
        itemView.setFileItem((CloudFileInfo) getItem(i));
        // Progress is hidden on every bind so a reused row does not keep a bar from another item.
        itemView.hideProgress();
        // Highlighting comes after setFileItem because it rewrites the name text that setFileItem
        // just set.
        if (filterKeyword.length() > 0) {
            itemView.setFilterKeyWord(filterKeyword);
        }
        return convertView;
    }
}
