/*
 * Opens the action popup for a file row when its more button is tapped, and shows the pressed icon
 * until MorePopupDismissListener restores it on dismiss. The popup receives the row's browser list
 * and item. Its actions are narrowed to the list's function id list when one is set.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

import com.gardevik.drawingexplorer.R;

import java.util.List;

class MoreButtonClickListener implements View.OnClickListener 
{
    final FileListItemView itemView;

    MoreButtonClickListener(FileListItemView itemView){
        this.itemView = itemView;
    }

    public void onClick(View v) 
    {
        RegularFileItem fileItem = (RegularFileItem) itemView.item;
        itemView.moreIcon.setImageResource(R.drawable.ic_more_press);

        FileBrowserListView browserList = (FileBrowserListView) itemView.listView;
        FileActionPopup actionsPopup = new FileActionPopup(itemView.getContext(), browserList, fileItem);
        List itemEditorViewFuncIdList = browserList.getItemEditorViewFuncIdList();
        if(itemEditorViewFuncIdList != null){
        	actionsPopup.updateFunctions(itemEditorViewFuncIdList);
        }
        actionsPopup.setOnDismissListener(new MorePopupDismissListener(this));
        actionsPopup.showAtCenter();
    }
}
