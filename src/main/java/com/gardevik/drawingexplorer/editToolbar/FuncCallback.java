/*
 * Receives the outcome of a function permission check and acts on it in the drawing UI. onSuccess
 * casts the result to String and passes it to handleCode, which parses it as an int and then
 * either shows a dialog or switches tool. onFailure only shows a network dialog. Both paths do
 * nothing unless MainActivity.getPermissionTip() is true, and both cast the stored context to
 * MainActivity, so it must be one.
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

class FuncCallback implements SyncCallback {
    final FuncButtonClickListener parent;
    final Context context;
    final StringBuffer buffer;
    final HintToggleButton clickedItem;

    FuncCallback(FuncButtonClickListener parent, Context paramContext, StringBuffer paramStringBuffer,
        HintToggleButton paramHintToggleButton) {
        this.parent = parent;
        this.context = paramContext;
        this.buffer = paramStringBuffer;
        this.clickedItem = paramHintToggleButton;
    }

    @Override
    public void onSuccess(Object paramObject) {
        handleCode((String) paramObject);
    }

    @Override
    public void onFailure(String strA, String strB) {
        if (((MainActivity) this.context).getPermissionTip()) {
            AppUtils.showMessageDialog(this.context, R.string.network_has_problem, null);
        }
    }

    public void handleCode(String code) {
        if(((MainActivity) context).getPermissionTip()){
            boolean isCloudViewer = ((MainActivity) context).hasCloudView();
    
            // A non-numeric code makes parseInt throw NumberFormatException; codes outside 0 to 3
            // fall through the switch and do nothing.
            int ret = Integer.parseInt(code);
            switch(ret){
                case 0:
                {
                    AppUtils.showMessageDialog(context, R.string.funcParamInvalid, null);
                    return;
                }
                case 1:
                {
                    int resID = 0;
                    DrawingScene scene = (DrawingScene)parent.toolbar.currentView.getScene();
                    // Only a local drawing outside a cloud viewer logs the user out and offers
                    // re-login; otherwise the cloud views are refreshed and the user is told to
                    // close the drawing first.
                    if(!scene.isCloudMode() && !isCloudViewer){
                        resID = R.string.reLogin;
                        GApplication.getInstance().logout();
                    }else{
                        ((MainActivity) context).refreshCloudViews();
                        AppUtils.showMessageDialog(context, R.string.doLoginAfterCloseDrawing, null);
                        return;
                    }
                    AppUtils.showMessageDialog(context, resID, new VipPurchaseDialogListener(this));
                    return;
                }
                case 2:
                {
                    AppUtils.showMessageDialog(context, R.string.vipNeedPurchase, new VipPurchaseDialogListener(this));
                    return;
                }
                case 3:
                {
                    // The buffer filled during the permission check holds a number that
                    // GFuncDelegate.getCode maps to the tool position passed to switchTool.
                    int position = GFuncDelegate.getCode(Integer.parseInt(buffer.toString()));
                    Object params[] = {clickedItem, this.parent.toolbar.getManager()};
                    parent.toolbar.currentView.getToolManager().switchTool(position, params);
                    return;
                }
            }
        }  
    }
}
