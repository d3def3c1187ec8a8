/*
 * Receives the result of the permission check started by LineToolClickListener. Both outcomes are
 * shown only when MainActivity.getPermissionTip() returns true, and the context must be a
 * MainActivity or the casts fail. A success string is parsed as an integer code that selects one
 * of four outcomes: an invalid-parameter message, a forced re-login, a purchase prompt, or a
 * switch to the tool whose code is in buffer.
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

class ToolFuncCallback implements SyncCallback {
    final LineToolClickListener parent;
    final Context context;
    final StringBuffer buffer;
    final HintToggleButton button;

    ToolFuncCallback(LineToolClickListener parent, Context context, StringBuffer buffer, HintToggleButton button) {
        this.parent = parent;
        this.context = context;
        this.buffer = buffer;
        this.button = button;
    }

    @Override
    public void onSuccess(Object res) {
        // The result must be a numeric string, because handleResult parses it with
        // Integer.parseInt, which throws on anything else.
        handleResult((String) res);
    }

    @Override
    public void onFailure(String res, String reason) {
        if (((MainActivity) this.context).getPermissionTip()) {
            AppUtils.showMessageDialog(this.context, R.string.network_has_problem, null);
        }
    }

    public void handleResult(String res) {
        if (((MainActivity) this.context).getPermissionTip()) {
            boolean bCloudView = ((MainActivity) this.context).hasCloudView();
            int nMsgId;
            switch (Integer.parseInt(res)) {
                case 0:
                    AppUtils.showMessageDialog(this.context, R.string.funcParamInvalid, null);
                    return;
                case 1:
                    // While a cloud drawing or cloud view is open, the user is not logged out;
                    // instead, cloud views are refreshed and the doLoginAfterCloseDrawing message
                    // is shown.
                    if (((DrawingScene) this.parent.toolbar.scene.getScene()).isCloudMode() || bCloudView) {
                        ((MainActivity) this.context).refreshCloudViews();
                        AppUtils.showMessageDialog(this.context, R.string.doLoginAfterCloseDrawing, null);
                        return;
                    }
                    nMsgId = R.string.reLogin;
                    GApplication.getInstance().logout();
                    AppUtils.showMessageDialog(this.context, nMsgId, new PurchaseDialogListener(this));
                    return;
                case 2:
                    nMsgId = R.string.vipNeedPurchase;
                    AppUtils.showMessageDialog(this.context, nMsgId, new PurchaseDialogListener(this));
                    return;
                case 3:
                    // The buffer handed to checkFuncPermission is parsed here and converted by
                    // GFuncDelegate.getCode, and the result becomes the tool index, with the line
                    // button as the tool's parameter.
                    int ntool = GFuncDelegate.getCode(Integer.parseInt(this.buffer.toString()));
                    Object[] objs = new Object[]{this.button};
                    this.parent.toolbar.scene.getToolManager().switchTool(ntool, objs);
                    return;
                // Any other code is ignored.
                default:
                    return;
            }
        }
    }
}
