/*
 * Receives the result of a function permission check for a toolbar item and acts on its numeric
 * code, switching the drawing tool on success or showing a login or purchase message. Nothing is
 * shown at all when MainActivity's getPermissionTip returns false. The code arrives as a string in
 * onSuccess, and the function number is read back from the buffer that was given to
 * checkFuncPermission.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.content.Intent;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ToolItemFuncCallback implements SyncCallback {
    final ToolItemClickListener listener;
    final Context context;
    final StringBuffer resultBuffer;
    final HintToggleButton item;

    ToolItemFuncCallback(ToolItemClickListener clickListener, Context context, StringBuffer buffer, HintToggleButton button) {
        this.listener = clickListener;
        this.context = context;
        this.resultBuffer = buffer;
        this.item = button;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be a String holding an integer; anything else fails in the cast or in
        // parseInt.
        String val = (String) result;
        handleFuncResult(val);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        if(((MainActivity) context).getPermissionTip()) {
            AppUtils.showMessageDialog(context, R.string.network_has_problem, null);
        }
    }

    public void handleFuncResult(String val) {
        int msgId;
        if(((MainActivity) context).getPermissionTip()) {
            boolean bHasCloudView = ((MainActivity) context).hasCloudView();
            // Code 0 reports an invalid parameter, 1 is a login problem, 2 means a purchase is
            // needed and 3 grants the function; any other code does nothing.
            switch (Integer.parseInt(val)) {
                case 0:
                    AppUtils.showMessageDialog(context, R.string.funcParamInvalid, null);
                    return;
                case 1:
                    // With a local drawing and no cloud view open, the user is logged out and told
                    // to log in again. Otherwise the cloud views are refreshed and the user is
                    // asked to close the drawing first.
                    if (!((DrawingScene) listener.toolbar.drawingView.getScene()).isCloudMode() && !bHasCloudView) {
                        msgId = R.string.reLogin;
                        GApplication.getInstance().logout();
                    } else {
                        ((MainActivity) context).refreshCloudViews();
                        AppUtils.showMessageDialog(context, R.string.doLoginAfterCloseDrawing, null);
                        return;
                    }
                    break;
                case 2:
                    msgId = R.string.vipNeedPurchase;
                    break;
                case 3:
                    // Parses the buffer given to checkFuncPermission as an integer, maps it to a
                    // tool id through GFuncDelegate.getCode, and passes the item to the tool.
                    int funcId = GFuncDelegate.getCode(Integer.parseInt(resultBuffer.toString()));
                    listener.toolbar.drawingView.getToolManager().switchTool(funcId, new Object[]{item});
                    Intent intent = new Intent("com.Android.drawingviewer.closesubview");
                    context.sendBroadcast(intent);
                    return;
                default:
                    return;
            }
            // Only codes 1 and 2 reach this point; the dialog's button opens
            // VipinformationActivity.
            AppUtils.showMessageDialog(context, msgId, new ItemVipInfoClickListener(this));
        }
    }
}
