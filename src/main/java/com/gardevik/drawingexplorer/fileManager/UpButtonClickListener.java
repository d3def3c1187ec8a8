/*
 * Forwards a tap on the up button to the view's upToOneLevel, with no checks of its own.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.view.View;

class UpButtonClickListener implements View.OnClickListener 
{
    final  AllLocalFilesView view;

    UpButtonClickListener(AllLocalFilesView view){
        this.view = view;
    }

    public void onClick(View v) 
    {
        view.upToOneLevel();
    }
}
