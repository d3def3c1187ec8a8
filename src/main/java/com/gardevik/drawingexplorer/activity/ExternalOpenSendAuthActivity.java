/*
 * Receives a file shared into the app with ACTION_SEND, copies it into the app's external
 * directory and hands it to the matching viewer. onCreate first asks for storage permission with
 * request code 10001; the inherited permission callbacks then either show a refusal dialog or call
 * handleSharedIntent. handleSharedIntent works out a file name, classifies the stream by extension
 * or by its leading bytes, and routes it through openByType, which saves the stream with
 * saveSharedFile before starting the viewer. Streams that match no type go to cacheSharedFile, and
 * if that also fails an unsupported-format dialog is shown. Every path ends by finishing this
 * activity, either at once or when a dialog is dismissed.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.jieya.JieYaActivity;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.drawing.main.FilePaths;
import app.files.FileFavoritesStore;
import app.files.FileUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.MessageDialog;
import app.dialog.file.SaveAsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * android看图时文件分享逻辑
 */
public class ExternalOpenSendAuthActivity extends GPermissionsActivity {

    /**
     * The single permission this activity needs; requestStoragePermission and onDialogDismissed
     * both build their request from this field, so changing it changes both.
     */
    public String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);

        // Tells the user that external storage is unavailable; the activity stays open only until
        // this dialog is dismissed.
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(R.string.file_chooser_prompt_no_external_storage);
        messageDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 提示用户授予权限而finish
                finish();
            }
        });
        messageDialog.show();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // 10001 is the code used by requestStoragePermission, so only that request goes on to
        // handle the shared file.
        if (requestCode == 10001) {
            FileFavoritesStore fileFavoritesStore = FileFavoritesStore.getInstance();
            // The broadcast is sent only when the favorites store reports a successful initialize,
            // but the shared file is handled either way.
            boolean ok = fileFavoritesStore.initialize(this);
            if (ok) {
                sendBroadcast(new Intent("com.gardevik.drawingexplorer.storageInitial"));
            }
            handleSharedIntent();
        }
    }

    public void openPdfFile(String path) {
        Intent it = null;
        // A viewer intent is built only when the path contains a dot; finish() runs regardless, so
        // a path without one simply closes the activity.
        int pos = path.lastIndexOf(".");
        if (pos != -1) {
            it = new Intent(this, PDFFileViewActivity.class);
            it.putExtra("filepath", path);
        }
        finish();
        if (it != null) {
            startActivity(it);
        }
    }

    public void openArchiveFile(String path) {
        Intent intent = null;
        int fileNamePos = path.lastIndexOf(".");
        if (fileNamePos != -1) {
            intent = new Intent(this, JieYaActivity.class);

            // The display name is the part after the last '/', e.g. "/x/docs/plan.rar" gives
            // "plan.rar"; a path without '/' is used whole.
            int lastSlashPos = path.lastIndexOf('/');
            String displayText;
            if (lastSlashPos == -1) {
                displayText = path;
            } else {
                displayText = path.substring(lastSlashPos + 1);
            }
            displayText = new String(displayText);
            intent.putExtra("displayText", displayText); // 文件显示名称
            intent.putExtra("filefullPath", path);// 文件的绝对路
        }
        finish();
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Internal dispatch tag for openByType; RAR stands for every archive kind, including streams
     * later renamed to ".zip".
     */
    public enum MimeType {
        DWG, PDF, RAR, KKF,
    }

    /**
     * Intents with any action other than ACTION_SEND are ignored here. The checks below run in a
     * fixed order, and the first match wins: CAD extension, PDF extension, PDF signature, archive
     * extension, archive signature, kkf extension, then the generic cache path.
     */
    public final void handleSharedIntent() {
        final Intent intent = getIntent();
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            final Uri data = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (data == null) {
                finish();
                return;
            }
            // The URI host becomes the subfolder under the external directory where the copy is
            // saved.
            final String dir = data.getHost();
            String fileName = FileUtils.truncateAfterExtension(data.getLastPathSegment());
            // 优先使用系统文件管理器提供的文件路径
            if (data != null && data.toString().startsWith("content://media/") && "media".equalsIgnoreCase(data.getAuthority())) {
                // For MediaStore URIs the DATA column can give a real file path; its name replaces
                // the URI's last segment only when that file exists, so a missing or empty column
                // keeps the earlier name.
                String[] projection = new String[]{
                        MediaStore.MediaColumns.DATA
                };
                Cursor metaCursor = getContentResolver().query(data, projection, null, null, null);
                if (metaCursor != null) {
                    String path = null;
                    try {
                        if (metaCursor.moveToFirst()) {
                            path = metaCursor.getString(metaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        }
                        metaCursor.close();
                    } catch (Throwable e) {
                        metaCursor.close();
                    }
                    boolean isPathValid = !TextUtils.isEmpty(path);
                    if (isPathValid) {
                        File file = new File(path);
                        if (file.exists()) {
                            fileName = FileUtils.truncateAfterExtension(file.getName());
                        }
                    }
                }
            }


            if (FileUtils.hasCadExtension(fileName)) {
                openByType(dir, fileName, data, MimeType.DWG);
                return;
            }

            if (FileUtils.hasPdfExtension(fileName)) {
                openByType(dir, fileName, data, MimeType.PDF);
                return;
            }

            // Signature sniffing runs only after the extension checks fail, so a name without a
            // usable extension can still be opened as PDF or archive by its first bytes.
            String validPdfFileName = detectPdfFileName(fileName, data);
            if (validPdfFileName != null) {
                openByType(dir, validPdfFileName, data, MimeType.PDF);
                return;
            }

            if (FileUtils.hasArchiveExtension(fileName)) {
                openByType(dir, fileName, data, MimeType.RAR);
                return;
            }

            String validFileName = detectArchiveFileName(fileName, data);
            if (validFileName != null) {
                openByType(dir, validFileName, data, MimeType.RAR);
                return;
            }

            if (FileUtils.hasKkfExtension(fileName)) {
                openByType(dir, fileName, data, MimeType.KKF);
                return;
            }

            // cacheSharedFile finishes the activity itself when it succeeds, so only a false
            // result falls through to the unsupported-format dialog.
            if (cacheSharedFile(fileName, data)) {
                return;
            }
            final MessageDialog messageDialog = new MessageDialog(this);
            String message = getString(R.string.file_format_not_supported_prompt);
            // The rejected file name is appended on its own line so the user sees which file was
            // refused.
            message = message.concat("\n").concat(fileName);
            messageDialog.setMessage(message);
            messageDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
            messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            messageDialog.show();
        }
    }

    public void openDrawingInViewer(String filepath) {
        // isCloudDrawing is set false because the drawing is a local copy. finish() is called
        // before startActivity, the same order used by the other open methods.
        Intent it = new Intent(this, MainActivity.class);
        it.putExtra("filepath", filepath);
        it.putExtra("isCloudDrawing", false);
        finish();
        startActivity(it);
    }

    public final void requestStoragePermission() {
        this.requestPermissionsOrGrant(new String[]{storagePermission},
                10001);
    }

    /**
     * Shown when the shared stream could not be saved, for example when saveSharedFile returns
     * null.
     */
    public final void showPermissionDeniedDialog() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(R.string.file_chooser_prompt_sharedFile_no_permission);
        messageDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 提示用户授予权限而finish
                finish();
            }
        });
        messageDialog.show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView; requesting a window feature after
        // content is set is rejected by Android.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_enternal_open_launch);

        requestStoragePermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a request matching requestCode is still pending on return to the foreground, and no
        // dialog is up, permission is asked for again.
        if (getPendingCode() == requestCode) {
            if (!this.isDialogShowing()) {
                this.requestStoragePermission();
            }
        }
    }

    @Override
    public void onDialogDismissed() {
        super.onDialogDismissed();
        final String[] requestedPermissions = {
                storagePermission,
        };
        if (!hasAllPermissions(requestedPermissions)) {
            requestPermissionsOrGrant(requestedPermissions, 10001);
        } else {
            finish();
        }
    }

    /**
     * A null path from saveSharedFile is treated as a storage failure and shown as the
     * no-permission dialog; otherwise the saved copy is opened with the viewer for mimeType.
     */
    public void openByType(String dir, String fileName, Uri data, MimeType mimeType) {
        // save shared file
        String fullPath = saveSharedFile(dir, fileName, data);
        if (fullPath == null) {
            showPermissionDeniedDialog();
            return;
        }
        switch (mimeType) {
            case DWG:
                openDrawingInViewer(fullPath);
                break;
            case PDF:
                openPdfFile(fullPath);
                break;
            case RAR:
                openArchiveFile(fullPath);
                break;
            case KKF:
                openPackageFile(fullPath);
                break;
            default:
                break;
        }
    }

    /**
     * Requires more than 6 available bytes, then compares the first int read by BinaryIO.readInt
     * against three fixed signatures. One of them appends ".zip" to the name, and the other two
     * return the name unchanged. Returns null when nothing matches or the stream cannot be opened
     * or read.
     */
    public final String detectArchiveFileName(String name, Uri data) {
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(data);
            if (input != null && input.available() > 6) {
                int signature = BinaryIO.readInt(input);
                if (signature == 561144146) {
                    return name + "";
                }
                if (signature == 67324752) {
                    return name + ".zip";
                }
                if (signature == -1346602441) {
                    return name + "";
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the stream is null, reports 10 or fewer available bytes, or fails while
     * reading; otherwise returns a non-null suffix that cacheSharedFile appends to the base name.
     * The stream is closed in every case, so callers must reopen the URI before reading the
     * content.
     */
    public final String readFileHeader(InputStream input) {
        String headStr = null;
        try {
            if (input != null && input.available() > 10) {
                byte[] head = new byte[4];
                input.read(head);
                String head4 = new String(head);
                if (head4.equalsIgnoreCase("")) {
                    headStr = "";
                } else {
                    byte[] head2 = new byte[3];
                    input.read(head2);
                    headStr = (head4 + new String(head2)).equalsIgnoreCase("kuaikan") ? "" : "";
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return headStr;
    }

    /**
     * Reads one int from the start of the stream and, on a match with the fixed signature, returns
     * the name with ".pdf" appended. It returns null on no match or on error, and the finally
     * block closes the stream either way.
     */
    public final String detectPdfFileName(String name, Uri data) {
        InputStream input = null;
        try {
            input = getContentResolver().openInputStream(data);
            if (input != null) {
                int signature = BinaryIO.readInt(input);
                if (signature == 1178882085) {
                    return name + ".pdf";
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // save shared file
    public final String saveSharedFile(String dir, String fileName, Uri data) {
        // When a file already exists at the target, the stream is first written under a ".temp"
        // name, e.g. "plan.pdf.temp". The old file is then deleted and the temp file renamed; if
        // the rename fails, the temp path is returned.
        String tmpSuffix = fileName + ".temp";
        String fullPath = null;
        try {
            // Target is <externalDir>/<host>/<fileName>. Both the folder and the full path must
            // resolve inside the external directory, so a host or name containing ".." segments
            // that escape it yields null.
            String localDir = FilePaths.getExternalDir() + File.separator + dir + File.separator;
            String localPath = localDir + fileName;
            if (!isInExternalDir(localDir) || !isInExternalDir(localPath)) {
                return null;
            }
            InputStream input = getContentResolver().openInputStream(data);
            File finalFile = new File(localPath);
            if (finalFile.exists()) {
                fullPath = FileUtils.saveStreamToDir(dir, tmpSuffix, input);
                if (fullPath == null) {
                    return null;
                }
                finalFile.delete();
                File tmpFile = new File(fullPath);
                finalFile = new File(localPath);
                if (tmpFile.renameTo(finalFile)) {
                    fullPath = finalFile.getPath();
                }
            } else {
                fullPath = FileUtils.saveStreamToDir(dir, fileName, input);
            }
        } catch (SecurityException e1) {
        } catch (FileNotFoundException e) {
        }
        // Stays null if opening the stream throws before any save, which openByType shows as the
        // no-permission dialog.
        return fullPath;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
     * Adding the separator keeps a sibling such as "/sdcard/app2" from passing for base
     * "/sdcard/app". An IOException while resolving counts as outside.
     */
    private static boolean isInExternalDir(String path) {
        try {
            String base = new File(FilePaths.getExternalDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @param data
     * @return 执行是否成功
     */
    public final boolean cacheSharedFile(String fileName, Uri data) {
        // Returns false early for null data, an unrecognised header, a path outside the external
        // directory, or a failed write. On success it opens the copy itself and finishes this
        // activity.
        if (data == null) {
            return false;
        }
        boolean isValidWrite = true;
        String newPath = null;
        try {
            // checking file format
            InputStream input = getContentResolver().openInputStream(data);
            String suffixName = readFileHeader(input);
            if (suffixName == null) {
                return false;
            }
            // Reopened because readFileHeader closed the first stream after reading the header.
            input = getContentResolver().openInputStream(data);
            // extract filename
            int nStart = fileName.lastIndexOf("\\") + 1;
            if (nStart < 0) {
                nStart = 0;
            }
            int nEnd = fileName.lastIndexOf(".");
            if (nEnd != -1) {
                fileName = fileName.substring(nStart, nEnd);
            }
            String dir = FilePaths.getExternalDir();
            // As in saveSharedFile, the URI host names the subfolder; a null or empty host saves
            // straight into the external directory.
            String subDir = data.getHost();
            if (null != subDir && !subDir.isEmpty()) {
                dir = dir + File.separator + subDir;
            }
            newPath = dir + File.separator + fileName + suffixName;
            if (!isInExternalDir(dir) || !isInExternalDir(newPath)) {
                return false;
            }
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File newFile = new File(newPath);
            boolean isFileExist = newFile.exists();
            // An existing file at newPath is reused without being rewritten. A new one is copied
            // in 5 KB chunks, and any exception during the copy or close marks the write invalid.
            if (!isFileExist) {
                // write stream
                OutputStream output = null;
                try {
                    output = new FileOutputStream(newPath);
                    byte[] buffer = new byte[5 * 1024];
                    int read = -1;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                } catch (Exception e1) {
                    isValidWrite = false;
                } finally {
                    try {
                        output.close();
                    } catch (Exception e2) {
                        isValidWrite = false;
                    }
                }

                // Checked again after writing, so an empty or failed write that created no file
                // still makes the method return false.
                isFileExist = newFile.exists();
            }

            if (!isValidWrite || !isFileExist) {
                return false;
            }
            // Paths with the kkf extension go to the package flow; everything else opens in the
            // drawing viewer.
            if (FileUtils.hasKkfExtension(newPath)) {
                openPackageFile(newPath);
            } else {
                Intent it = new Intent(this, MainActivity.class);
                it.putExtra("filepath", newPath);
                it.putExtra("isCloudDrawing", false);
                finish();
                startActivity(it);
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        }
        return isValidWrite;
    }

    /**
     * Nothing happens for a path without a dot. On success the opened package is passed to
     * SaveAsDialog. On failure the manager is released and the error text that openPackage filled
     * in is shown. Both dialogs finish the activity when dismissed.
     */
    public final void openPackageFile(String path) {
        // 打开文件
        int pos = path.lastIndexOf(".");
        if (pos != -1) {
            PackageFileManager kkfFileManager = new PackageFileManager();
            StringBuffer error = new StringBuffer();
            if (kkfFileManager.openPackage(path, this, error)) {
                SaveAsDialog saveAsDialog = new SaveAsDialog(this,
                        kkfFileManager, path);
                saveAsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                saveAsDialog.show();
            } else {
                kkfFileManager.release();
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(error.toString());
                messageDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                messageDialog.show();
            }
        }
    }
}
