/*
 * Handles the permission result the same way as for toolbar items, reached through a
 * MeasureFuncClickListener host. Code 3 switches the drawing tool, codes 1 and 2 show login or
 * purchase messages, and 0 reports an invalid parameter. Nothing is shown when getPermissionTip
 * returns false, and that includes network failures.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class ToolbarFuncCallback implements SyncCallback {
    final MeasureFuncClickListener host;
    final Context context;
    final StringBuffer resultBuffer;
    final HintToggleButton item;

    ToolbarFuncCallback(MeasureFuncClickListener host, Context context, StringBuffer buffer, HintToggleButton button) {
        this.host = host;
        this.context = context;
        this.resultBuffer = buffer;
        this.item = button;
    }

    @Override
    public void onSuccess(Object result) {
        String val = (String) result;
        handleFuncResult(val);
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        if(((MainActivity) context).getPermissionTip()) {
            AppUtils.showMessageDialog(context, R.string.network_has_problem, null);
        }
    }

    public void handleFuncResult(String val){
        int msgId = 0;
        if(((MainActivity) context).getPermissionTip()) {
            boolean bHasCloudView = ((MainActivity) context).hasCloudView();
            // A non-numeric result throws NumberFormatException from parseInt, and codes outside 0
            // to 3 are ignored.
            switch (Integer.parseInt(val)) {
                case 0:
                    AppUtils.showMessageDialog(context, R.string.funcParamInvalid, null);
                    return;
                case 1:
                    // Logout happens only for a local drawing with no cloud view open. If any
                    // cloud content is open, the views are refreshed and the user is asked to
                    // close the drawing before logging in.
                    if (!((DrawingScene) host.toolbar.drawingView.getScene()).isCloudMode() && !bHasCloudView) {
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
                    // Parses the buffer given to checkFuncPermission as the function number and
                    // switches to the tool mapped from it, passing the item. Unlike the item
                    // callback, no close-sub-view broadcast is sent here.
                    int funcId = GFuncDelegate.getCode(Integer.parseInt(resultBuffer.toString()));
                    host.toolbar.drawingView.getToolManager().switchTool(funcId, new Object[]{item});
                    return;
                default:
                    return;
            }
            AppUtils.showMessageDialog(context, msgId, new OpenVipInfoClickListener(this));
        }
    }
}
