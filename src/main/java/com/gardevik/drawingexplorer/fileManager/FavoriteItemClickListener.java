/*
 * Handles a tap on a favorites row by checking the tapped path, then either going into it or
 * opening it. The row's FileEntry comes from the list adapter. A missing path shows a short toast,
 * and an unreadable one shows the reason that FileUtils.checkReadable wrote into a buffer. A
 * directory (type 0) raises the view's depth and becomes its current directory before refresh; any
 * other entry goes to the list's openFile.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;

class FavoriteItemClickListener implements AdapterView.OnItemClickListener 
{
    final FileFavoritiesView favoritesView;

    FavoriteItemClickListener(FileFavoritiesView favoritesView) 
    {
        this.favoritesView = favoritesView;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) 
    {
        FileEntry item = (FileEntry) favoritesView.listView.getAdapter().getItem(position);
        File file = new File(item.path);
        if (!file.exists()) 
        {
            Toast.makeText(favoritesView.getContext(), R.string.file_or_dir_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuffer errMsg = new StringBuffer();
        if (!FileUtils.checkReadable(file, favoritesView.getContext(), errMsg)) 
        {
            MessageDialog.showMessage(favoritesView.getContext(), errMsg.toString());
            return;
        }

        if (item.type == 0) 
        {
        	// depth must rise on each descent because the parent-folder listener lowers it and
        	// stops at zero, so the two stay paired.
        	favoritesView.depth++;    // increase depth
        	favoritesView.currentDir = file;
            favoritesView.refresh();
        } 
        else 
        {
            favoritesView.listView.openFile(item.path);
        }
    }
}
