/*
 * Handles requests from other apps to open CAD drawings or package files. Once storage permission
 * code 10001 is granted, it initialises the favorites store and routes the launching intent.
 * Drawings go to MainActivity with "filepath" and isCloudDrawing false, and package files go to an
 * import dialog. Content URIs are resolved through the media provider's DATA column, saved with
 * saveStreamToFile, or mapped onto external-storage paths when opening the stream throws. Content
 * named .bin or octet-stream that starts with "AC10" is copied into the drawing directory as a
 * .dwg file. The custom ExternalOpen action and intents with no action are handled separately, and
 * each failure shows a MessageDialog with its own listener objects.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.viewer.packageFile.ImportPackageDialog;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将cad文件发送至云图的页面跳转
 */
public class ExternalOpenDwgAuthActivity extends PermissionRequestActivity {
    /**
     * The single permission requested under code 10001; both request sites and the rationale check
     * use it.
     */
    private String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * 请求权限
     */
    private void getPermissionTip() {
        // Code 10001 is the value that onPermissionGranted and onPermissionDialogDismissed match
        // on.
        requestPermissionsIfNeeded(new String[]{storagePermission}, 10001);
    }

    /**
     * 打开包文件
     */
    private void openFileByPath(String kkfFilePath) {
        // Paths with no dot are ignored. On success the import dialog receives the manager. On
        // failure the manager is released before the text left in errInfo is shown, and the error
        // dialog's dismiss listener takes over.
        if (kkfFilePath.lastIndexOf(".") != -1) {
            final PackageFileManager fileManager = new PackageFileManager();
            final StringBuffer errInfo = new StringBuffer();
            if (fileManager.openPackage(kkfFilePath, this, errInfo)) {
                ImportPackageDialog importDia = new ImportPackageDialog(this, fileManager, kkfFilePath);
                importDia.setOnDismissListener(new ExternalDwgAuthImportFinishListener(this));
                importDia.show();
            } else {
                fileManager.release();
                MessageDialog messageDia = new MessageDialog(this);
                messageDia.setMessage(errInfo.toString());
                messageDia.setOkListener(new ExternalAuthConfirmListener(this, messageDia));
                messageDia.setOnDismissListener(new ExternalDwgAuthPackageErrorFinishListener(this));
                messageDia.show();
            }
        }
    }

    /**
     * 是否为dwg流
     */
    private boolean isDwgStream(InputStream inputStream) {
        // Reads exactly four bytes and compares them case-insensitively with "AC10". A stream
        // shorter than four bytes throws EOFException, which is caught as an IOException, so the
        // result is false. The stream is closed on every exit, so callers must reopen the source
        // to read it again.
        boolean isDwg = false;
        try {
            byte[] prefixHeader = new byte[4];
            new DataInputStream(inputStream).readFully(prefixHeader);
            String fileHead = new String(prefixHeader);
            if (fileHead.equalsIgnoreCase("AC10")) {
                isDwg = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isDwg;
    }

    /**
     * 将bin类型的dwg流保存为dwg文件并打开
     */
    private boolean importDwgFromUri(String fileName, Uri stream) {
        // Only a non-null URI whose name ends in bin or octet-stream is a candidate. The empty
        // branch lets those two through, and any other extension returns false. Returning false
        // makes the caller show the unsupported-format dialog.
        if (stream == null) {
            return false;
        }
        String extension = FileUtils.getExtension(fileName);
        if (extension.equalsIgnoreCase("bin")
                || extension.equalsIgnoreCase("octet-stream")) {
        } else {
            return false;
        }
        InputStream inputStream = null;
        boolean isSuccess = true;
        String dstFile;
        boolean isOverWriteSuceess;
        try {
            inputStream = getContentResolver().openInputStream(stream);
            if (!isDwgStream(inputStream)) {
                return false;
            }
            // The stream is reopened because isDwgStream consumed and closed the first one. This
            // copy starts again at byte zero, so the header is written too.
            inputStream = getContentResolver().openInputStream(stream);
            // Strips the directory and the extension, so "dl/plan.bin" gives "plan". A name
            // without a dot is kept whole, including any directory part.
            int name_start_index = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
            name_start_index++;
            if (name_start_index < 0) {
                name_start_index = 0;
            }
            int name_last_index = fileName.lastIndexOf(".");
            if (name_last_index != -1) {
                fileName = fileName.substring(name_start_index, name_last_index);
            }
            String folderPath = DrawingPaths.getExternalDirectory();
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String filePath = folderPath + File.separator + fileName + ".dwg";
            File file = new File(filePath);
            dstFile = filePath;
            // At this point the flag only records whether the target already exists. An existing
            // .dwg with the same name is reused, and nothing is copied.
            isOverWriteSuceess = file.exists();
            // 目标文件已存在时直接打开
            if (!isOverWriteSuceess) {
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(filePath);
                    // Copies in 5 KB chunks until read returns -1.
                    byte[] buffer = new byte[1024 * 5];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                } catch (Exception errExp) {
                    isSuccess = false;
                } finally {
                    try {
                        output.close();
                    } catch (Exception e) {
                        isSuccess = false;
                    }
                }
                // A failed copy may leave a partial file, so it is deleted. The existence recheck
                // then reports failure.
                if (!isSuccess) {
                    file.delete();
                }
                isOverWriteSuceess = file.exists();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The drawing opens only when no write or close error occurred and the target file exists.
        if (isSuccess && isOverWriteSuceess) {
            Intent intent = new Intent(ExternalOpenDwgAuthActivity.this, MainActivity.class);
            intent.putExtra("filepath", dstFile);
            intent.putExtra("isCloudDrawing", false);
            finish();
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * The three action checks run one after another, but an action can match only one of them.
     * VIEW, the custom ExternalOpen action and a null action are mutually exclusive, so only one
     * branch runs.
     */
    private void handleIntent(){
        Intent intent = getIntent();
        String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
            String dstFile = null;
            if (intent.getScheme().equalsIgnoreCase("content")) {
                boolean openFile = false;
                Uri data = Uri.parse(intent.getDataString());
                // The URI host is later passed to saveStreamToFile as its location argument.
                String path = data.getHost();
                String name = data.getLastPathSegment();
                name = FileUtils.trimToExtension(name);
                /**
                 * 尝试从媒体库中查询文件路径
                 */
                if (!FileUtils.isAllowedExtension(name) && data.getAuthority().equalsIgnoreCase("media")) {
                    String[] projection = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(data, projection, null, null, null);
                    String filePath = null;
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                filePath = cursor.getString(column_index);
                            }
                            // The cursor is closed on both the normal path and the error path; a
                            // failed read leaves filePath null.
                            cursor.close();
                        } catch (Throwable e) {
                            cursor.close();
                        }
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        // A resolved path that exists opens directly as a drawing or as a package.
                        // Any other non-empty path replaces name, so the later checks and the
                        // saved file use it.
                        if (FileUtils.isDrawingName(filePath)) {
                            if (new File(filePath).exists()) {
                                Intent newIntent = new Intent(ExternalOpenDwgAuthActivity.this, MainActivity.class);
                                newIntent.putExtra("filepath", filePath);
                                newIntent.putExtra("isCloudDrawing", false);
                                finish();
                                startActivity(newIntent);
                                return;
                            }
                        } else if (FileUtils.isKkfName(filePath)) {
                            if (new File(filePath).exists()) {
                                openFileByPath(filePath);
                                return;
                            }
                        }
                        name = filePath;
                    }
                }
                // A name that is still not allowed is tried only as a raw .bin DWG import. The
                // method returns here whether the import worked or the unsupported dialog was
                // shown.
                if (!FileUtils.isAllowedExtension(name)) {
                    if (!importDwgFromUri(name, intent.getData())) {
                        MessageDialog messageDia = new MessageDialog(this);
                        messageDia.setMessage(getString(R.string.unsupportFileFormat).concat(" ").concat(name));
                        messageDia.setOkListener(new ExternalDwgAuthUnsupportedUriDismissClickListener(this, messageDia));
                        messageDia.setOnDismissListener(new ExternalDwgAuthUnsupportedUriFinishListener(this));
                        messageDia.show();
                    }
                    return;
                }
                try {
                    // lastNameSegment drops any directories, which matters when name was replaced
                    // by the media path.
                    dstFile = FileUtils.saveStreamToFile(path, lastNameSegment(name),
                            getContentResolver().openInputStream(intent.getData()));
                    openFile = true;
                } catch (SecurityException se) {
                    try {
                        // When opening the stream is refused, the URI path is treated as a file
                        // path trimmed to the external storage root. For example,
                        // /x/storage/emulated/0/a.dwg becomes /storage/emulated/0/a.dwg.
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

                        // On this route, success means only that the file exists.
                        openFile = file.exists();
                    } catch(RuntimeException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    try {
                        /**
                         * 微信打开文件的处理
                         */
                        dstFile = Uri.decode(intent.getData().getEncodedPath());
                        // Only paths containing this folder marker are rebuilt, under the Download
                        // folder of the sibling "999" directory using name. Any other path leaves
                        // openFile false.
                        if(dstFile.indexOf("tencent/MicroMsg") > -1) {
                            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
                            File sdCardFile = new File(sdcard);
                            String devRoot = sdCardFile.getParent();
                            if (devRoot != null) {
                                dstFile = devRoot + "/999/tencent/MicroMsg/Download/" + name;
                                File file = new File(dstFile);
                                openFile = file.exists();
                            }
                        }
                    } catch(RuntimeException err) {
                        err.printStackTrace();
                    }
                }
                // Every failure to save or locate the file ends here; the not-found dialog's
                // dismiss listener follows.
                if (!openFile) {
                    MessageDialog messageDia = new MessageDialog(this);
                    messageDia.setMessage(R.string.externalfileNotFound);
                    messageDia.setOkListener(new ExternalDwgAuthNotFoundDismissClickListener(this, messageDia));
                    messageDia.setOnDismissListener(new ExternalDwgAuthNotFoundFinishListener(this));
                    messageDia.show();
                    return;
                }
            } else {
                // Other schemes use the decoded URI path directly. A disallowed extension gets
                // only the local .bin import attempt.
                dstFile = Uri.decode(intent.getData().getEncodedPath());
               String extension = FileUtils.trimToExtension(dstFile);
               if (!FileUtils.isAllowedExtension(extension)) {
                   if (!importBinaryFile(dstFile)) {
                       MessageDialog messageDia = new MessageDialog(this);
                       messageDia.setMessage(getString(R.string.unsupportFileFormat)
                               .concat("\n").concat(dstFile));
                       messageDia.setOkListener(new ExternalDwgAuthUnsupportedFileDismissClickListener(this, messageDia));
                       messageDia.setOnDismissListener(new ExternalDwgAuthUnsupportedFileFinishListener(this));
                       messageDia.show();
                   }
                   return;
               }
            }
            // Package files go to the import dialog. Everything else with a dot in its path goes
            // to MainActivity, and the activity finishes either way.
            if (FileUtils.isKkfName(dstFile)) {
                openFileByPath(dstFile);
                return;
            }
            Intent newIntent = null;
            if (dstFile.lastIndexOf(".") != -1) {
                newIntent = new Intent(ExternalOpenDwgAuthActivity.this, MainActivity.class);
                newIntent.putExtra("filepath", dstFile);
                newIntent.putExtra("isCloudDrawing", false);
            }
            finish();
            if (newIntent != null) {
                startActivity(newIntent);
            }
        }
        if ("com.gardevik.drawingexplorer.ExternalOpen".equalsIgnoreCase(action)){
            // The extra is passed through without checking, so MainActivity receives exactly what
            // the sender put in.
            String titleName = intent.getStringExtra("filepath");
            Intent newIntent = new Intent(ExternalOpenDwgAuthActivity.this, MainActivity.class);
            newIntent.putExtra("filepath", titleName);
            newIntent.putExtra("isCloudDrawing", false);
            finish();
            startActivity(newIntent);
        }

        /**
         * 处理没有action的打开请求
         */
        if(action == null){
            // Opens only an existing file that is a drawing or a package. Other files get no
            // dialog and no finish call here.
            String titleName = Uri.decode(intent.getData().getEncodedPath());
            File file = new File(titleName);
            if(file.exists()){
                if(FileUtils.isDrawingName(titleName)){
                    Intent newIntent = new Intent(ExternalOpenDwgAuthActivity.this,MainActivity.class);
                    newIntent.putExtra("filepath",titleName);
                    newIntent.putExtra("isCloudDrawing",false);
                    finish();
                    startActivity(newIntent);
                } else if (FileUtils.isKkfName(titleName)) {
                    openFileByPath(titleName);
                }

            }
        }
    }

    /**
     * 取路径中的最后一段文件名
     */
    private static String lastNameSegment(String name) {
        // Cuts at the last slash or backslash, so "a\\b/c.dwg" gives "c.dwg". With no separator
        // the index is -1, and the whole name is returned.
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    /**
     * 将bin类型的dwg文件复制为dwg文件并打开
     */
    private boolean importBinaryFile(String filepath) {
        // The local-file counterpart of importDwgFromUri, with the same extension and header
        // checks.
        String lastExtension = FileUtils.getExtension(filepath);
        if (!lastExtension.equalsIgnoreCase("bin") && !lastExtension.equalsIgnoreCase("octet-stream")) {
            return false;
        }
        File srcFile = new File(filepath);
        boolean isDwg;
        // 判断文件是否为dwg文件
        try {
            // The FileInputStream is closed by isDwgStream. A missing source file simply counts as
            // not a DWG.
            isDwg = isDwgStream(new FileInputStream(srcFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isDwg = false;
        }
        if (!isDwg) {
            return false;
        }

        // File.getName already drops the directories, so only the extension is cut: "plan.bin"
        // gives "plan".
        String name = srcFile.getName();
        int name_last_index = name.lastIndexOf(".");
        if (name_last_index != -1) {
            name = name.substring(0, name_last_index);
        }
        String folderPath = DrawingPaths.getExternalDirectory();
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String dstFile = folderPath + File.separator + name + ".dwg";
        File file = new File(dstFile);
        // An existing .dwg with the same name is opened instead of being copied over. After
        // copyFile, success is judged by whether the target exists.
        boolean isOverWriteSuceess = file.exists();
        if (!isOverWriteSuceess) {
            FileUtils.copyFile(srcFile, dstFile);
            isOverWriteSuceess = file.exists();
        }
        if(isOverWriteSuceess){
            Intent intent = new Intent(ExternalOpenDwgAuthActivity.this,MainActivity.class);
            intent.putExtra("filepath",dstFile);
            intent.putExtra("isCloudDrawing",false);
            finish();
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        switch (requestCode){
            case 10001:
                // The result of initialize is not checked and no storage broadcast is sent; the
                // intent is handled straight away.
                FileFavoritesStore.getInstance().initialize(ExternalOpenDwgAuthActivity.this);
                handleIntent();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        // The user is told storage access is missing, and the dismiss listener object handles what
        // happens next.
        MessageDialog messageDia = new MessageDialog(this);
        messageDia.setMessage(R.string.externalFileNoPermission);
        messageDia.setOkListener(new ExternalAuthCancelListener(this, messageDia));
        messageDia.setOnDismissListener(new ExternalDwgAuthNoPermissionFinishListener(this));
        messageDia.show();
    }

    @Override
    public void onPermissionDialogDismissed() {
        super.onPermissionDialogDismissed();
        String[] deniedPermissions = {storagePermission};
        // The permission is asked again unless it is permanently denied, in which case the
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
        // Window features must be requested before setContentView, so the full-screen setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_externalopenauth);
        getPermissionTip();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The permission is asked again on resume only when the pending code matches and no
        // permission dialog is showing.
        if(getPendingRequestCode() == resultCode && !isPermissionDialogShowing()) {
            getPermissionTip();
        }
    }
}
