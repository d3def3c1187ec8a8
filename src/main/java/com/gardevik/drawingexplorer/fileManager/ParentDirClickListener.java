package com.gardevik.drawingexplorer.fileManager;

import android.view.View;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

/**
 * Listener for the "up-to-one-level-parent-folder" button.
 */
class ParentDirClickListener implements View.OnClickListener 
{
    final FileFavoritiesView favoritesView;

    ParentDirClickListener(FileFavoritiesView favoritesView) 
    {
        this.favoritesView = favoritesView;
    }
    
	public void onClick(View view) 
	{
        // Depth 0 is the favorites list itself, so going up stops here instead of walking to the
        // real parent folder.
        if (favoritesView.depth == 0) 
        {
            // show a toast says "You have already at root directory"
            Toast.makeText(favoritesView.getContext(), R.string.already_root_dir,Toast.LENGTH_SHORT).show();
            return;
        }
        
		favoritesView.depth--; // decrease depth
		// Each level entered through FavoriteItemClickListener is left through getParentFile.
		favoritesView.currentDir = favoritesView.currentDir.getParentFile();
        favoritesView.refresh();
    }
}
