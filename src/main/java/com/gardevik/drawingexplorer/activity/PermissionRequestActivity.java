/*
 * Base activity for runtime permission requests. requestPermissionsIfNeeded records a request code
 * and then either reports success at once or asks the platform only for the missing permissions.
 * onRequestPermissionsResult routes the answer to onPermissionGranted or onPermissionDenied, but
 * only when the code matches the stored request. Subclasses use isPermanentlyDenied and
 * shouldShowRationale to choose between asking again and calling showPermissionDialog. That
 * dialog's buttons lead to the app settings page or to a dismissal that ends in
 * onPermissionDialogDismissed.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestActivity extends Activity {
    /**
     * Stays null until showPermissionDialog builds it, and each call builds a new one;
     * PermissionDismissClickListener reads this field directly.
     */
    MessageDialog permissionDialog;
    /**
     * Starts at 10000 and is overwritten by every requestPermissionsIfNeeded call. Both the result
     * filter and getPermissionTip depend on it.
     */
    private int requestCode = 10000;
    /**
     * Holds -1 until set; getPendingRequestCode exposes it to callers.
     */
    private int pendingRequestCode = -1;
    /**
     * Starts as RESULT_CANCELED and is never changed within this class.
     */
    public int resultCode = Activity.RESULT_CANCELED;

    /**
     * Chooses the dialog message from the current requestCode: 10001 gives request_sd_tips and
     * 10002 gives request_record_tips. Any other code, including the initial 10000, yields an
     * empty message.
     */
    private String getPermissionTip() {
        String tips = "";
        switch (requestCode) {
            case 10001:
                tips = getString(R.string.request_sd_tips);
                break;
            case 10002:
                tips = getString(R.string.request_record_tips);
                break;
            default:
                break;
        }
        return tips;
    }

    /**
     * An empty result array counts as not granted. The platform passes empty arrays when a request
     * is interrupted.
     */
    private boolean allGranted(int[] grantResults) {
        // Example: {GRANTED, DENIED} returns false at the second entry, and {GRANTED} returns
        // true.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    private void setPendingRequestCode(int pendingRequestCode) {
        this.pendingRequestCode = pendingRequestCode;
    }

    /**
     * A permission counts as denied if it is not granted or if the platform advises showing a
     * rationale. The list uses raw types, so callers convert it with toArray.
     */
    private List getDeniedPermissions(String[] requestPermissions) {
        List deniedPermissions = new ArrayList();
        for (String permission : requestPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public void onPermissionGranted(int requestCode) {
        setPendingRequestCode(pendingRequestCode);
    }

    /**
     * The code is stored before anything else so the later result callback and the dialog tip
     * match this request. When everything is already held, success is reported without a system
     * prompt.
     */
    public void requestPermissionsIfNeeded(String[] permissions, int requestCode) {
        this.requestCode = requestCode;
        if (hasPermissions(permissions)) {
            onPermissionGranted(this.requestCode);
        } else {
            List deniedPermissions = getDeniedPermissions(permissions);
            // Only the missing permissions are requested, and the array sized to the list yields a
            // typed String[] for the platform call.
            ActivityCompat.requestPermissions(this, (String[]) deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    this.requestCode);
        }
    }

    public boolean hasPermissions(String[] permissions) {
        // Below Android M (API 23) permissions are granted at install time, so the method reports
        // true without checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onPermissionDenied(int requestCode) {
        setPendingRequestCode(pendingRequestCode);
    }

    /**
     * Returns true as soon as one permission has no rationale to show. The platform also reports
     * no rationale before the first request, so this is only meaningful after a denial. An empty
     * array gives false.
     */
    public boolean isPermanentlyDenied(String[] deniedPermissions) {
        boolean denied = false;
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                denied = true;
                break;
            }
        }
        return denied;
    }

    /**
     * Returns true if at least one permission still warrants a rationale; an empty array gives
     * false.
     */
    public boolean shouldShowRationale(String[] deniedPermissions) {
        boolean shouldRationale = false;
        for (String permission : deniedPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                shouldRationale = true;
                break;
            }
        }
        return shouldRationale;
    }

    /**
     * Empty hook called through PermissionDialogDismissListener after the permission dialog
     * closes; subclasses decide what follows.
     */
    public void onPermissionDialogDismissed() {

    }

    /**
     * Back and outside touches cannot close this dialog. OK opens the app settings page, cancel
     * dismisses it, and any dismissal calls onPermissionDialogDismissed.
     */
    protected void showPermissionDialog() {
        setPendingRequestCode(pendingRequestCode);
        permissionDialog = new MessageDialog(this);
        permissionDialog.setTitle(R.string.permission_apply);
        permissionDialog.setMessage(getPermissionTip());
        permissionDialog.setOkText(R.string.permission_setting);
        permissionDialog.setOkListener(new PermissionSettingsClickListener(this));
        permissionDialog.setCancelText(R.string.permission_reject);
        permissionDialog.setCancelListener(new PermissionDismissClickListener(this));
        permissionDialog.setOnDismissListener(new PermissionDialogDismissListener(this));
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    /**
     * Opens the system details page for this package so permissions can be granted by hand. Any
     * exception, such as no activity handling the intent, is swallowed and nothing opens.
     */
    protected void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public int getPendingRequestCode() {
        return pendingRequestCode;
    }

    public boolean isPermissionDialogShowing() {
        return permissionDialog != null && permissionDialog.isShowing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestPermissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, requestPermissions, grantResults);
        // Results carrying a different request code reach only the super implementation.
        if (requestCode == this.requestCode) {
            boolean granted = allGranted(grantResults);
            if (granted) {
                onPermissionGranted(this.requestCode);
            } else {
                onPermissionDenied(this.requestCode);
            }
        }
    }
}
