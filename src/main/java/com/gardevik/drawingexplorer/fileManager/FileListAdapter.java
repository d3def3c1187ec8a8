/*
 * Supplies FileEntry rows to a list as FileListItemView instances, holding the entries in a plain
 * list. Each time a row is bound it applies two display options, name ellipsizing and keyword
 * highlighting. Row height is fixed once in the constructor from 60dp, enlarged for large system
 * font scales.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter class for file list display.
 */
public class FileListAdapter extends BaseAdapter 
{
    private Context context;

    private List items;

    boolean ellipsizeNames;

    String filterKeyword;

    int itemHeight;

    public FileListAdapter(Context context) 
    {
        this.context = context;
        items = new ArrayList();
        ellipsizeNames = false;
        filterKeyword = "";
        // Example: if dpToPx returns 120, a fontScale of 1.3 gives 156, and any scale above 1.4 is
        // capped, giving 168; the compound assignment truncates the float product back to int.
        itemHeight = DisplayScale.getInstance().dpToPx(60.0f);

        // Any failure reading the configuration leaves the unscaled height in place.
        try {
            Configuration config = context.getResources().getConfiguration();
            if (config != null && config.fontScale > 1) 
                itemHeight *= Math.min(config.fontScale, 1.4f);
        } catch (Exception ex) { }
    }

    /**
     * Removes only the first entry that is the very same object as file; an equal but distinct
     * object is not matched.
     */
    public void removeItem(Object file) 
    {
        Iterator iter = items.iterator();
        while (iter.hasNext()) 
        {
            if (file == iter.next()) 
            {
                iter.remove();
                break;
            }
        }
    }

    /**
     * A null argument empties the current list; otherwise the adapter keeps a reference to the
     * caller's list, so the caller's later changes to it are seen by getCount and getView.
     */
    public void setItems(List items) 
    {
        if (items == null) 
            this.items.clear();
        else
            this.items = items;
    }

    // 获取项目的数量，这里是要显示的文件的数量
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only newly created rows get the computed height; recycled rows keep the params set at
     * creation. setItem rewrites the plain name before any highlight is applied, so a highlight
     * from an earlier keyword does not carry over.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        if (convertView == null)
        {
            view = new FileListItemView(context, parent);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        }
        else 
        {
            view = convertView;
        }

        FileListItemView itemView = (FileListItemView) view;
        itemView.setItem((FileEntry) items.get(position));

        if (ellipsizeNames)
            itemView.ellipsizeFilename();
        if (filterKeyword.length() > 0)
            itemView.setFilterKeyWord(filterKeyword);

        return itemView;
    }
}
