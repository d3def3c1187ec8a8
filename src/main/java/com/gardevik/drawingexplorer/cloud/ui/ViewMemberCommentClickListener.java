/*
 * Swaps the cloud functions popup for the member comment manager: it dismisses the first popup,
 * resets the active drawing tool, then shows the manager centered over the drawing view.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.Gravity;
import android.view.View;

import com.gardevik.drawingexplorer.DrawingScene;

class ViewMemberCommentClickListener implements View.OnClickListener {
    final CloudFuncsPopup popup;

    ViewMemberCommentClickListener(CloudFuncsPopup cloudfuncspopup) {
        popup = cloudfuncspopup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
        popup.scene.getToolManager().resetTool();
        (new CloudMemberManagePopup(popup.context, (DrawingScene)popup.scene.getScene())).showAtLocation(popup.scene, Gravity.CENTER, 0, 0);
    }
}
