/*
 * Forwards an archive opened from another app to JieYaActivity once storage permission is granted.
 * onCreate and onResume request the permission; onPermissionGranted initializes FileFavoritesStore
 * and runs handleIntent. For a content URI, handleIntent accepts only rar or zip names, copies the
 * stream with saveStreamToFile, and falls back to trimming the URI path when access is refused.
 * The resolved path and its last segment go out as the "filefullPath" and "displayText" extras.
 * Unsupported, missing or refused files show a MessageDialog whose dismiss listener is given this
 * activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.jieya.JieYaActivity;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 压缩包跳转
 */
public class ExternalOpenZipAuthActivity extends PermissionRequestActivity {
    /**
     * Requested under code 10001 by getPermissionTip and by onPermissionDialogDismissed.
     */
    private String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * 请求权限
     */
    private void getPermissionTip() {
        requestPermissionsIfNeeded(new String[]{storagePermission}, 10001);
    }

    /**
     * 取路径中的最后一段文件名
     */
    private static String lastNameSegment(String name) {
        if (name == null) {
            return null;
        }
        // Both separators are considered, so "docs\a/b.zip" gives "b.zip"; with no separator the
        // index is -1 and the whole name is returned.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    private void handleIntent(){
        Intent intent = getIntent();
        if(Intent.ACTION_VIEW.equals(intent.getAction())){
            String dstFile = null;
            if (intent.getScheme().equalsIgnoreCase("content")) {
                Uri data = Uri.parse(intent.getDataString());
                String zipAddress = data.getHost();
                String zipName = lastNameSegment(data.getLastPathSegment());

                String zipExtension = FileUtils.getExtension(zipName);
                // The comparison ignores case; only rar and zip fall through the empty branch to
                // the copy below.
                if (zipExtension.equalsIgnoreCase("rar") || zipExtension.equalsIgnoreCase("zip")) {
                } else {
                    MessageDialog messageDia = new MessageDialog(this);
                    messageDia.setMessage(getString(R.string.unsupportRarFileFormat)
                            .concat("\n").concat(zipName));
                    messageDia.setOkListener(new ExternalZipAuthUnsupportedDismissClickListener(this, messageDia));
                    messageDia.setOnDismissListener(new ExternalZipAuthUnsupportedFinishListener(this));
                    messageDia.show();
                    return;
                }
                boolean openFile = false;
                try {
                    // openFile becomes true as soon as saveStreamToFile returns without an
                    // exception.
                    dstFile = FileUtils.saveStreamToFile(zipAddress, zipName,
                            getContentResolver().openInputStream(intent.getData()));
                    openFile = true;
                } catch (SecurityException se) {
                    try {
                    // Same trimming as the drawing activity: "/ext/storage/emulated/0/a.zip" with
                    // root "/storage/emulated/0" becomes "/storage/emulated/0/a.zip", and success
                    // then depends on the file existing.
                    dstFile = Uri.decode(intent.getData().getEncodedPath());
                    String sdcard =  Environment.getExternalStorageDirectory().getAbsolutePath();
                    int pos = dstFile.indexOf(sdcard);
                    if(pos > -1) {
                        dstFile =  dstFile.substring(pos);
                    } else {
                        // 未找到外部存储路径时，尝试其上级目录下的 /999
                        File sdCardFile = new File(sdcard);
                        String devRoot = sdCardFile.getParent();
                        if(devRoot != null) {
                            pos = dstFile.indexOf(devRoot + "/999");
                            if(pos > -1) {
                                dstFile = dstFile.substring(pos);
                            }
                        }
                    }

                    File file = new File(dstFile);

                    openFile = file.exists();
                } catch(RuntimeException e) {
                        e.printStackTrace();
                    }
                }catch (FileNotFoundException e) {
                    // A FileNotFoundException leaves openFile false, which leads to the not-found
                    // message.
                    e.printStackTrace();
                }
                if (!openFile) {
                    MessageDialog messageDia = new MessageDialog(this);
                    messageDia.setMessage(R.string.externalfileNotFound);
                    messageDia.setOkListener(new ExternalZipAuthNotFoundDismissClickListener(this, messageDia));
                    messageDia.setOnDismissListener(new ExternalZipAuthNotFoundFinishListener(this));
                    messageDia.show();
                    return;
                }
            } else {
               // Non-content schemes use the decoded URI path with no existence check.
               dstFile = Uri.decode(intent.getData().getEncodedPath());

            }
                Intent newIntent = null;
                // Only a path containing a dot is forwarded; "/sdcard/Download/set.zip" yields the
                // display text "set.zip", and the activity finishes either way.
                if (dstFile.lastIndexOf(".") != -1) {
                    int lastSlashIndex;
                    newIntent = new Intent(ExternalOpenZipAuthActivity.this,
                            JieYaActivity.class);
                    lastSlashIndex = dstFile.lastIndexOf('/');
                    String displayText;
                    if (-1 == lastSlashIndex) {
                        displayText =dstFile;
                    } else {
                        displayText = dstFile.substring(lastSlashIndex + 1);
                    }
                    displayText = new String(displayText);
                    newIntent.putExtra("filefullPath", dstFile);
                    newIntent.putExtra("displayText", displayText);

                }
                finish();
                if (newIntent != null) {
                    startActivity(newIntent);
                }

        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode){
            case 10001:
                // The initialize result is ignored and the intent is handled regardless.
                FileFavoritesStore.getInstance().initialize(ExternalOpenZipAuthActivity.this);
                handleIntent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        MessageDialog messageDia = new MessageDialog(this);
        messageDia.setMessage(R.string.externalFileNoPermission);
        messageDia.setOkListener(new ExternalZipAuthNoPermissionDismissClickListener(this, messageDia));
        messageDia.setOnDismissListener(new ExternalZipAuthNoPermissionFinishListener(this));
        messageDia.show();
    }

    @Override
    public void onPermissionDialogDismissed() {
        super.onPermissionDialogDismissed();
        String[] deniedPermissions = {storagePermission};
        // The request is repeated unless isPermanentlyDenied reports true, in which case the
        // activity finishes.
        if(!isPermanentlyDenied(deniedPermissions)) {
            requestPermissionsIfNeeded(deniedPermissions, 10001);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_externalopenauth);
        getPermissionTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests again only when the pending request code equals the inherited resultCode and no
        // permission dialog is showing.
        if(getPendingRequestCode() == resultCode && !isPermissionDialogShowing()) {
            getPermissionTip();
        }
    }
}
