/*
 * Toggles whether a row's path is a favorite when its star is tapped, flipping the item's selected
 * flag and mirroring it in the shared FileFavoritesStore. Directories (type 0) go to the directory
 * favorites and other entries to the file favorites. Additions are inserted at index 0, so the
 * newest favorite comes first, and removal matches by path string. Each change marks the store
 * modified, swaps the star icon and toasts the added or removed message.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;

class FavoriteToggleListener implements View.OnClickListener 
{
    final FileListItemView itemView;

    FavoriteToggleListener(FileListItemView itemView) 
    {
        this.itemView = itemView;
    }

    public void onClick(View v) 
    {
        itemView.item.selected = !itemView.item.selected;
        String filePath = itemView.item.path;
        int messageId = R.string.addinfavorities;
        if (itemView.item.selected) 
        {
            if (itemView.item.type == 0)
                FileFavoritesStore.getInstance().getDirFavorites().add(0, filePath);
            else 
                FileFavoritesStore.getInstance().getFileFavorites().add(0, filePath);

            FileFavoritesStore.getInstance().setModified(true);
            itemView.selectIcon.setImageResource(R.drawable.ic_star_selected);
        } 
        else 
        {
            if (itemView.item.type == 0)
                FileFavoritesStore.getInstance().getDirFavorites().remove(filePath);
            else 
                FileFavoritesStore.getInstance().getFileFavorites().remove(filePath);

            FileFavoritesStore.getInstance().setModified(true);
            itemView.selectIcon.setImageResource(R.drawable.ic_star_unselected);
            messageId = R.string.deletefromfavorities;
        }
        Toast.makeText(itemView.getContext(), messageId, Toast.LENGTH_SHORT).show();
    }
}
