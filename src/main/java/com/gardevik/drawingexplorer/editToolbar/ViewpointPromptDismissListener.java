/*
 * When the first-use viewpoint prompt closes by any means, sends the toolbar's viewpoint request.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.DialogInterface;

class ViewpointPromptDismissListener implements DialogInterface.OnDismissListener {
    final ViewpointButtonClickListener owner;

    ViewpointPromptDismissListener(ViewpointButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.toolbar.sendViewpointRequest();
    }
}
