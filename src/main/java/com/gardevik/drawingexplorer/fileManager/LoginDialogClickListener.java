/*
 * Opens LoginActivity1 from the stored context when a dialog button wired to this listener is
 * pressed; which button was pressed is not checked, so any attached button opens the same screen.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardevik.drawingexplorer.account.LoginActivity1;

class LoginDialogClickListener implements DialogInterface.OnClickListener {

    final FileActionPopup menu;
    
    final Context context;
    LoginDialogClickListener(FileActionPopup file,Context context){
        this.menu = file;
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, LoginActivity1.class);
        context.startActivity(intent);
    }

}
