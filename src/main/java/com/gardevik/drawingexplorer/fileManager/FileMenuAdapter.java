/*
 * Feeds the action list of a file popup; each row is an action id, and its text comes from a fixed
 * id-to-string table. The default list shows seven actions in a set order, and replaceItems can
 * swap in another id list. Callers identify the tapped action through getItemId, since getItem
 * always returns null.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class FileMenuAdapter extends BaseAdapter 
{
    final FileActionPopup menu;

    Context context;

    List itemIds;

    SparseIntArray labelIds;

    public FileMenuAdapter(FileActionPopup menu, Context context) 
    {
        super();
        this.menu = menu;
        this.context = context;
        
        // The default order gives delete, share, send package, rename, open with line type, open
        // folder and upload. Id 5 (remove from recent) has a label but appears only if a caller
        // supplies it.
        itemIds = new ArrayList<Integer>(
        		Arrays.asList(
        				Integer.valueOf(0), 
        				Integer.valueOf(1), 
        				Integer.valueOf(7), 
        				Integer.valueOf(6),
        				Integer.valueOf(2), 
        				Integer.valueOf(3), 
        				Integer.valueOf(4)
        				));
        
        labelIds = new SparseIntArray();
        labelIds.append( 0, R.string.deleteFile);
        labelIds.append( 1, R.string.shareFile);
        labelIds.append( 2, R.string.openfilewithlinetype);
        labelIds.append( 3, R.string.openFileFolder);
        labelIds.append( 4, R.string.uploadDrawing);
        labelIds.append( 5, R.string.removeFromRecentOpen);
        labelIds.append( 6, R.string.renameDrawing);
        labelIds.append( 7, R.string.SendPackage);
    }

    /**
     * Copies the given ids into the existing list instead of adopting it, so the caller's list is
     * left untouched; each entry must be an Integer for getItemId's cast.
     */
    void replaceItems(List items) 
    {
    	itemIds.clear();
        itemIds.addAll(items);
    }


    public int getCount() 
    {
        return itemIds.size();
    }

    public Object getItem(int position) 
    {
        return null;
    }

    /**
     * Returns the action id at the position, not the position itself; with the default list,
     * position 2 gives 7.
     */
    public long getItemId(int position) 
    {
        return (Integer)itemIds.get(position);
    }

    /**
     * Builds a fresh 44dp TextView on every call without reusing convertView, padded about 10dp on
     * the left and 5dp top and bottom; positions outside the list return null.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View view = null;
        if (position >= 0 && position < itemIds.size()) 
        {
            TextView tv = new TextView(this.context);
            int height = DisplayScale.getInstance().dpToPx(44.0f); 
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(16);
            tv.setTextColor(Color.BLACK);
            int p = DisplayScale.getInstance().dpToPx(5.0f);
            tv.setPadding(p * 2, p, 0, p);
            tv.setText(labelIds.get( (int) getItemId(position)));
            view = tv;
        }
        return view;
    }
}
