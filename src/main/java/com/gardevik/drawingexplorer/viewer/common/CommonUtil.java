/*
 * The app's CommonUtil helper. The same prompts and
 * version lookup stand in viewer.serial.AppUtils under other names, so each call is handed on to
 * it: promptDialog to showConfirmDialog, promptDialogOnlyOk to showMessageDialog.
 */
package com.gardevik.drawingexplorer.viewer.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

public class CommonUtil {
    /** A cancelable prompt with confirm and cancel buttons. */
    public static AlertDialog promptDialog(Context context, int resId, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        return AppUtils.showConfirmDialog(context, resId, okListener, cancelListener);
    }

    /** A prompt that closes only through its OK button. */
    public static AlertDialog promptDialogOnlyOk(Context context, int resId, DialogInterface.OnClickListener listener) {
        return AppUtils.showMessageDialog(context, resId, listener);
    }

    public static AlertDialog promptDialogOnlyOk(Context context, String message, DialogInterface.OnClickListener listener) {
        return AppUtils.showMessageDialog(context, message, listener);
    }

    /** The app's version code, 100 when it cannot be read. */
    public static int getVersionCode() {
        return AppUtils.getVersionCode();
    }
}
