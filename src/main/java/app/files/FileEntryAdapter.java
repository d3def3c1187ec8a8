/*
 * Feeds a list of FileEntry objects to an Android list, building a FileItemView for each row with
 * a row height worked out once in the constructor from screen density and font scale. Callers
 * replace the data with setEntries or drop single rows with removeEntry, and set selectMode and
 * filterKeyword, which getView passes to each row as it is bound.
 */
package app.files;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import app.display.Density;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文件列表项数据适配器,及附属特性(过滤)
 */
public class FileEntryAdapter extends BaseAdapter {
    public Context context;
    public  int itemHeight;
    public boolean selectMode;
    public String filterKeyword;
    public List<FileEntry> entries;

    public FileEntryAdapter(Context context) {
        this.context = context;
        entries = new ArrayList<FileEntry>();
        selectMode = false;
        filterKeyword = "";

        //设置列表项高度
        itemHeight = Density.getInstance().toPixels(60);

        // Large system font scales make the row taller, with the scale capped at 1.4. If
        // toPixels(60) gave 120 and fontScale were 1.6, the height would become 168. Scales of 1.0
        // or less leave it unchanged, and any exception keeps the unscaled value.
        try {
            Configuration config = context.getResources().getConfiguration();
            if(config != null) {
                float fontScale = config.fontScale;
                if(fontScale > 1.0f) {
                    fontScale = Math.min(fontScale, 1.4f);
                    itemHeight = (int)(itemHeight * fontScale);
                }
            }
        }catch(Exception ex) {
        }
    }

    //数据改变时设置
    public void setEntries(List<FileEntry> entries) {
        // A null argument empties the current list instead of storing null, so getCount and
        // getView still have a list to read. A non-null list is kept by reference, so the caller's
        // later edits to it show up here.
        if(entries == null) {
            this.entries.clear();
        }else{
            this.entries = entries;
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift whenever rows are removed or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //创建新的列表项
        if(convertView == null) {
            // Only newly created rows get itemHeight; recycled rows keep the layout params set
            // when they were first made.
            convertView = new FileItemView(context, parent);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            convertView.setLayoutParams(params); //设置列表项高度
        }

        FileItemView fileItemView = (FileItemView)convertView;

        //设置列表项对应的文件信息
        fileItemView.setItem(entries.get(position));

        // 选择模式下,文件名需要单行显示 即使文件名称很多
        if(selectMode) {
            fileItemView.setNameSingleLine ();
        }

        //设置过滤时关键字
        if(filterKeyword.length() > 0) {
            fileItemView.setFilterKeyWord(filterKeyword);
        }

        return fileItemView;
    }

    public void removeEntry(FileEntry entry) {
        Iterator<FileEntry> iterator = entries.iterator();
        while(iterator.hasNext()) {
            FileEntry e = iterator.next();
            // Entries are matched by reference, not by equals. Only the first match is removed.
            if(entry == e) {
                iterator.remove();
                break;
            }
        }
    }
}
