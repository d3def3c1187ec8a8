/*
 * Dismisses the member management popup when its close button is tapped; nothing else is changed.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CloudMemberManagePopup memberPopup;

    CloseClickListener(CloudMemberManagePopup popup) {
        memberPopup = popup;
    }

    @Override
    public void onClick(View view) {
        memberPopup.dismiss();
    }
}
