/*
 * Base activity that runs Android runtime permission requests and reports each outcome through
 * overridable hooks. A caller passes permissions and a request code to requestPermissionsOrGrant,
 * or to requestWithRationale, which may first show a one-time explanation. The code is kept in
 * requestCode. Both result paths report back through onPermissionGranted or onPermissionDenied
 * with that stored code: onRequestPermissionsResult for ordinary permissions and onActivityResult
 * for the all-files-access settings screen. showPermissionDialog and buildDialogMessage read the
 * same stored code, so they reflect the most recent request.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gardevik.drawingexplorer.R;

import app.ui.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class GPermissionsActivity extends Activity {
    public MessageDialog dialog;
    /**
     * Overwritten by each requestPermissionsOrGrant call, so only the latest request is tracked at
     * a time.
     */
    public int requestCode = 10000;
    public int pendingCode = -1;
    public int retryCount = 0;

    //申请权限
    public void requestPermissionsOrGrant(String[] permissions, int requestcode){
        this.requestCode = requestcode;
        // When everything is already granted, the grant hook runs synchronously and no system UI
        // appears.
        if (hasAllPermissions(permissions)) {
            onPermissionGranted(this.requestCode);
        }
		else if(this.requestCode==10001&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10006);
            } else {
                onPermissionGranted(this.requestCode);
            }
        }
		else
		{
		    // Only entries that are not granted, or for which the platform asks for a rationale,
		    // are sent. The result arrives in onRequestPermissionsResult under this.requestCode.
		    List<String> request = filterDenied(permissions);

            ActivityCompat.requestPermissions(this, request.toArray(new String[request.size()]), this.requestCode);
		}
    }

    /**
     * Hook for subclasses. The base version passes pendingCode back to setPendingCode, leaving it
     * unchanged.
     */
    public void onPermissionGranted(int requestCode) {
        setPendingCode(pendingCode);
    }

    public final List<String> filterDenied(String[] permissions) {
        List<String> request = new ArrayList<>();
        for (String perm : permissions) {
            // A permission is kept if it is not granted or if shouldShowRequestPermissionRationale
            // reports true. Input order is preserved.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                // 未授权，或之前被拒绝过
                request.add(perm);
            }
        }
        return request;
    }

    public int getPendingCode() {
        return pendingCode;
    }


    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The text comes from buildDialogMessage, so requestCode must already hold the code of the
     * request being explained. The dialog ignores back and outside touches, so only its two
     * buttons close it. onDialogDismissed runs on each dismissal.
     */
    public void showPermissionDialog() {
        setPendingCode(pendingCode);
        dialog = new MessageDialog(this);
        dialog.setTitle(R.string.permission_dialog_title_str);
        dialog.setMessage(buildDialogMessage());
        dialog.setPositiveText(R.string.permission_setting);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hook runs before the settings screen is launched.
                onPositiveClick();
                openAppSettings();
            }
        });

        dialog.setNegativeText(R.string.permission_reject);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                onDialogDismissed();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void onPositiveClick() {

    }

    public void onDialogDismissed() {

    }

    public void openAppSettings() {
        // Any failure to launch the app-details screen, such as no activity handling the intent,
        // is swallowed and nothing else happens.
        try {
            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            i.setData(uri);
            startActivity(i);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the all-files-access screen opened in requestPermissionsOrGrant is handled here.
        // Its outcome is reported under the stored requestCode, not 10006. Below Android 11 this
        // branch does nothing.
        if (requestCode == 10006) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    onPermissionGranted(this.requestCode);
                } else {
                    onPermissionDenied(this.requestCode);
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results carrying any other request code are ignored.
        if (requestCode == this.requestCode) {
            if (allGranted(grantResults)) {
                onPermissionGranted(this.requestCode);
            } else {
                onPermissionDenied(this.requestCode);
            }
        }
    }

    /**
     * Returns true for an empty list. On Android 11+, an entry that is the WRITE_EXTERNAL_STORAGE
     * constant is decided by all-files access alone. Without that access the method returns false
     * at once; with it, the normal grant check is skipped for that entry.
     */
    public boolean hasAllPermissions(String[] permissionList) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0才用动态权限
            return true;
        } else {
            for (String permission : permissionList) {
                boolean allow = false;
                if (permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        allow = true;
                    } else {

                        return false;
                    }
                }

                if (!allow && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {//未授予的权限为true
                    hasPermission = false;
                    break;
                }
            }
        }
        return hasPermission;
    }

    public final String buildDialogMessage() {
        String message = "";
        // Codes 10003 and 10005 share the camera text. Any other code, including the default
        // 10000, yields an empty message.
        switch (requestCode) {
            case 10001:
                message = getString(R.string.request_sd_tips);
                break;
            case 10002:
                message = getString(R.string.request_record_tips);
                break;
            case 10003:
                message = getString(R.string.request_camera_tips);
                break;
            case 10004:
                message = getString(R.string.request_location_tips);
                break;
            case 10005:
                message = getString(R.string.request_camera_tips);
                break;
            default:
                break;
        }

        return message;
    }

    public void onPermissionDenied(int requestCode) {
        setPendingCode(pendingCode);
    }

    public final void setPendingCode(int requestCode) {
        this.pendingCode = requestCode;
    }

    /**
     * Returns true as soon as one permission reports that no rationale should be shown. It returns
     * false for an empty array or when every entry reports true.
     */
    public boolean shouldShowRationale(String[] permissions) {
        boolean shouldShow = false;
        for (String perm : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                shouldShow = true;
                break;
            }
        }
        return shouldShow;
    }

    /**
     * An empty array counts as not granted. The platform passes empty arrays when a request is
     * interrupted.
     */
    public final boolean allGranted(int[] grantResults) {
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * If everything is granted, this goes straight to requestPermissionsOrGrant, which calls
     * onPermissionGranted. Otherwise the rationale dialog appears at most once per noticeName
     * across launches. The flag for that key in sp_permission is cleared as soon as the dialog is
     * shown, whatever the user presses, so later calls request directly.
     */
    public void requestWithRationale(final int rationale, final String noticeName, final String[] permissions, final int requestCode) {
        if (!hasAllPermissions(permissions)) {//是否全部被允许
            final SharedPreferences sharedPreferences = getSharedPreferences("sp_permission", MODE_PRIVATE);
            boolean needNotice = sharedPreferences.getBoolean(noticeName, true);
            if (needNotice) {
                final MessageDialog dialog = new MessageDialog(this);
                dialog.setTitle(R.string.permission_dialog_title_str);
                dialog.setMessage(rationale);
                dialog.setPositiveText(R.string.permission_setting);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Only the positive button goes on to the request; the negative button
                        // just closes the dialog.
                        requestPermissionsOrGrant(permissions, requestCode);
                    }
                });

                dialog.setNegativeText(R.string.permission_reject);
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                sharedPreferences.edit().putBoolean(noticeName, false).commit();
            } else {
                requestPermissionsOrGrant(permissions, requestCode);
            }
        } else {
            requestPermissionsOrGrant(permissions, requestCode);
        }
    }
}
