/*
 * Shows a one-time viewpoint prompt on the first click and requests viewpoints once it closes;
 * later clicks request them directly.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

class ViewpointButtonClickListener implements View.OnClickListener {
    final EditToolbar toolbar;

    ViewpointButtonClickListener(EditToolbar host) {
        this.toolbar = host;
    }

    @Override
    public void onClick(View v) {
        Context context = toolbar.getContext();
        SharedPreferences prefs = context.getSharedPreferences("share", Context.MODE_PRIVATE);
        // The flag lives in the private "share" preferences and is stored before the dialog shows,
        // so the prompt appears only once even if it is closed early.
        boolean shown = prefs.getBoolean("viewpoint_prompt_show", false);
        if (!shown) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("viewpoint_prompt_show", true);
            editor.commit();

            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(R.string.viewpointPrompt);
            dialog.setOkListener(new DismissPromptClickListener(this, dialog));
            // Any dismissal of the prompt, by OK or otherwise, sends the viewpoint request.
            dialog.setOnDismissListener(new ViewpointPromptDismissListener(this));
            dialog.show();
        } else {
            toolbar.sendViewpointRequest();
        }
    }
}
