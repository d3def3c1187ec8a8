/*
 * Receives files that other apps hand over (a view or send intent, or a custom action carrying a
 * path), obtains storage permission, and routes each file to a drawing, PDF, package, archive or
 * photo viewer before finishing itself. onCreate keeps the incoming intent. On first run it starts
 * GSplashActivity under request 10010 and sets splashPending; otherwise it requests storage
 * permission under code 10001. onActivityResult and onPermissionGranted both lead to
 * openIntentFile, and a permission grant passes through checkAdThenOpen first unless splashPending
 * is set. openIntentFile opens plain paths directly, while content and shared URIs go through
 * handleUri, which works out a name and type and copies the data into FilePaths.getExternalDir().
 * Each outcome either starts a viewer and finishes, or shows a MessageDialog whose dismissal
 * finishes the activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.account.entity.AdConfigObj;
import com.gardevik.drawingexplorer.ads.AdPlatformNumber;
import com.gardevik.drawingexplorer.jieya.JieYaActivity;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.drawing.main.FilePaths;
import app.common.AppConfigLoader;
import app.files.FileFavoritesStore;
import app.files.FileUtils;
import app.login.ResultCallback;
import ad.splash.AdConfigStore;
import app.ui.dialog.AppUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.MessageDialog;
import app.dialog.file.SaveAsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 当本应用作为其他应用默认打开的应用时被其他应用调用，作为一个前置处理类，先进行权限申请，然后解析跳转逻辑处理
 */
public class ExternalOpenFileAuthActivity extends GPermissionsActivity {

    /**
     * The only permission this class requests: it is asked for under code 10001, and
     * onDialogDismissed asks for it again.
     */
    public String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The intent being processed. It is set from getIntent() in onCreate, replaced in onNewIntent
     * and read by openIntentFile, so it must be set before any open path runs.
     */
    public Intent intent;

    // 是否正在等待开屏页/隐私同意完成后再走权限流程
    public boolean splashPending = false;

    /**
     * Acts only on a successful result for 10010, the request used whenever GSplashActivity is
     * started from onCreate or checkAdThenOpen; any other result code returns without further
     * action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 10010) {
            boolean close = false;
            if (data != null) {
                close = data.getBooleanExtra("close", false);
            }

            // A true close extra ends the flow. Otherwise the file opens at once if storage
            // permission is already held; if not, permission is requested and onPermissionGranted
            // continues from there.
            if (close) {
                finish();
            } else {
                if (hasAllPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    openIntentFile();
                } else {
                    requestStoragePermission();
                }
            }
        }
    }

    /**
     * Runs after storage permission code 10001 is granted. When FileFavoritesStore initializes, a
     * storageInitial broadcast goes out. If the privacy splash already ran (splashPending), the ad
     * check is skipped and the file opens directly; otherwise checkAdThenOpen may still show an ad
     * splash first.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        if (requestCode == 10001) {
            if (FileFavoritesStore.getInstance().initialize(this)) {
                Intent intent = new Intent("com.gardevik.drawingexplorer.storageInitial");
                sendBroadcast(intent);
            }
            if (splashPending) {
                // Cleared so that a later grant takes the checkAdThenOpen path instead.
                splashPending = false;
                openIntentFile();
            } else {
                checkAdThenOpen();
            }
        }
    }

    /**
     * Starts PhotoViewActivity with the path in the filepath extra; finish is called first, so
     * this activity leaves the back stack.
     */
    public void openPhotoViewer(String path) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("filepath", path);
        finish();
        startActivity(intent);
    }

    /**
     * On a successful openPackage, SaveAsDialog is shown and its dismissal finishes the activity.
     * On failure, the manager is released and the errorInfo text filled by openPackage is shown. A
     * path with no dot does nothing at all, so no dialog appears and the activity stays open.
     */
    public final void openPackageFile(String path) {
        if (path.lastIndexOf(".") != -1) {
            PackageFileManager locker = new PackageFileManager();
            StringBuffer errorInfo = new StringBuffer();
            if (locker.openPackage(path, this, errorInfo)) {
                Dialog dialog = new SaveAsDialog(ExternalOpenFileAuthActivity.this, locker, path);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ExternalOpenFileAuthActivity.this.finish();
                    }
                });
                dialog.show();
            } else {
                locker.release();
                final MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.setMessage(errorInfo.toString());
                messageDialog.setPositiveListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        messageDialog.dismiss();
                    }
                });

                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        ExternalOpenFileAuthActivity.this.finish();
                    }
                });

                messageDialog.show();
            }

        }
    }

    /**
     * Starts PDFFileViewActivity only when the path contains a dot; finish runs either way, so a
     * dotless path simply closes the activity.
     */
    public void openPdfFile(String filePath) {

        Intent intent = null;
        if (filePath.lastIndexOf(".") != -1) {
            intent = new Intent(this, PDFFileViewActivity.class);
            intent.putExtra("filepath", filePath);
        }
        finish();
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Passes JieYaActivity the full path and a display name cut after the last slash:
     * /sdcard/Download/plans.zip gives plans.zip, and a path with no slash is used whole. As in
     * openPdfFile, a dotless path only finishes.
     */
    public void openJieYaFile(String path) {

        String displayText;
        Intent intent = null;
        if (path.lastIndexOf(".") != -1) {
            intent = new Intent(this, JieYaActivity.class);
            String filefullPath = path;
            int i = filefullPath.lastIndexOf('/');
            if (i == -1)
                displayText = filefullPath;
            else
                displayText = filefullPath.substring(i + 1);
            displayText = new String(displayText);
            intent.putExtra("filefullPath", filefullPath);
            intent.putExtra("displayText", displayText);
        }
        finish();
        if (intent != null)
            startActivity(intent);
    }

    // 发送全局广播，通知外部打开文件
    public final void notifyExternalOpenFile() {
        // Sent once from onCreate, before any splash or permission step begins.
        Intent notifyIntent = new Intent("com.gardevik.drawingexplorer.ExternalOpenFile");
        sendBroadcast(notifyIntent);
    }

    /**
     * 检查是否需要先显示广告开屏页，然后再执行文件打开
     */
    public final void checkAdThenOpen() {
        // Ad-free users for whom AppUtils.getUserState() is true skip the ad. Otherwise the stored
        // ad_external_adshowinterval (seconds) is compared with the time since
        // ad_external_last_showtime (milliseconds). With an interval of 30 and a last show 10 000
        // ms ago, 10000 < 30000, so the file opens without an ad. fetchAppConfig("third") is
        // called on every path, and only passes a callback when the decision waits on the config.
        if (GApplication.getInstance().adFree && AppUtils.getUserState()) {
            AppConfigLoader.fetchAppConfig("third", null);
            openIntentFile();
        } else {
            long adinterval = AdConfigStore.getInstance().getLong("ad_external_adshowinterval", 0L);
            long currentTime = System.currentTimeMillis();
            boolean inInterval = (currentTime - AdConfigStore.getInstance().getLong("ad_external_last_showtime", 0L))
                    < (adinterval * 1000L);
            // An interval of 0 never skips here, so the fetched config then decides.
            if (adinterval != 0 && inInterval) {
                AppConfigLoader.fetchAppConfig("third", null);
                openIntentFile();
            } else {
                // The splash is started under 10010 only if three things hold: the platform number
                // is one of the two listed AdPlatformNumber values, the external-open switch is
                // on, and the interval from the fetched config has elapsed. Every other case,
                // including onFailure, opens the file directly, so a failed config fetch never
                // blocks the file.
                AppConfigLoader.fetchAppConfig("third", new ResultCallback<AdConfigObj>() {
                    @Override
                    public void onSuccess(AdConfigObj result) {
                        final String platformNumber = result.getPlatformNumber();
                        if(AdPlatformNumber.AD_TOPON_1.getValue().equals(
                                platformNumber) || AdPlatformNumber.AD_GDT_2.getValue().equals(platformNumber)) {
                            if(result.isExternalOpenAdSwitch()) {
                                long currentTime = System.currentTimeMillis();
                                boolean inInterval = (currentTime - AdConfigStore.getInstance().getLong("ad_external_last_showtime", 0L))
                                        < (result.getExternalAdShowInterval() * 1000L);
                                if(!inInterval) {
                                    // The fetched config and the isExternalOpenSplash flag go to
                                    // the splash; its result comes back to onActivityResult, which
                                    // then opens the file.
                                    Intent intent = new Intent(ExternalOpenFileAuthActivity.this, GSplashActivity.class);
                                    intent.putExtra("adConfigObj", result);
                                    intent.putExtra("isExternalOpenSplash", true);
                                    ExternalOpenFileAuthActivity.this.startActivityForResult(intent, 10010);
                                } else {
                                    openIntentFile();
                                }
                            } else {
                                openIntentFile();
                            }
                        } else {
                            openIntentFile();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        openIntentFile();
                    }
                });
            }
        }
    }

    /**
     * 根据 intent 的 action/data 执行对应的文件打开逻辑
     */
    public final void openIntentFile() {
        // A null intent shows the unsupported dialog. A non-content ACTION_VIEW is treated as a
        // file path and routed by extension, with importLocalFile as the last attempt. Content
        // VIEW and ACTION_SEND URIs go to handleUri. The custom ExternalOpen action hands its
        // filepath extra to MainActivity.
        if (intent == null) {
            showUnsupportedFileDialog();
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            if (!"content".equalsIgnoreCase(intent.getScheme())) {
                Uri uri = intent.getData();
                if (uri == null) {
                    showUnsupportedFileDialog();
                    return;
                }
                // Decoding turns escapes back into characters, for example %20 into a space, so
                // the File matches the name on disk.
                String filepath = Uri.decode(uri.getEncodedPath());
                File file = new File(filepath);
                if (file.exists()) {
                    String fileName = file.getName();
                    if (FileUtils.hasCadExtension(fileName)) {
                        openDrawing(filepath);
                    } else if (FileUtils.hasPdfExtension(fileName)) {
                        openPdfFile(filepath);
                    } else if (FileUtils.hasKkfExtension(fileName)) {
                        openPackageFile(filepath);
                    } else if (FileUtils.hasArchiveExtension(fileName)) {
                        openJieYaFile(filepath);
                    } else if (!importLocalFile(filepath)) {
                        final MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.setMessage(getString(R.string.app_filenotsupport).concat("\n").concat(filepath));
                        messageDialog.setPositiveListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                messageDialog.dismiss();
                            }
                        });

                        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                ExternalOpenFileAuthActivity.this.finish();
                            }
                        });

                        messageDialog.show();
                    }
                } else {
                    showUnsupportedFileDialog();
                }
            } else {
                Uri uri = Uri.parse(intent.getDataString());
                handleUri(intent, uri);
            }
        } else if (Intent.ACTION_SEND.equals(action)) {
            // For ACTION_SEND the file arrives in EXTRA_STREAM; when that extra is absent the uri
            // is null and handleUri shows the unsupported dialog.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            handleUri(intent, uri);
        } else if ("com.gardevik.drawingexplorer.ExternalOpen".equalsIgnoreCase(action)) {

            // The path is not checked for existence here; MainActivity receives it as given, with
            // isCloudDrawing false.
            String filepath = intent.getStringExtra("filepath");
            Intent result = new Intent(this, MainActivity.class);
            result.putExtra("filepath", filepath);
            result.putExtra("isCloudDrawing", false);
            finish();
            startActivity(result);
        }
        // This block is separate from the chain above, so it runs only for intents with no action.
        // It opens an existing file using the same four extension checks; a missing file or an
        // unmatched extension leaves the activity open with no dialog.
        if (action == null) {
            Uri uri = intent.getData();
            if (uri == null) {
                showUnsupportedFileDialog();
                return;
            }
            String filepath = Uri.decode(uri.getEncodedPath());
            File file = new File(filepath);
            if (file.exists()) {

                if (FileUtils.hasCadExtension(filepath)) {
                    openDrawing(filepath);
                } else if(FileUtils.hasPdfExtension(filepath)) {
                    openPdfFile(filepath);
                } else if(FileUtils.hasKkfExtension(filepath)) {
                    openPackageFile(filepath);
                } else if(FileUtils.hasArchiveExtension(filepath)) {
                    openJieYaFile(filepath);
                }
            }
        }
    }

    /**
     * Every permission request in this class uses code 10001, which onPermissionGranted matches.
     */
    public final void requestStoragePermission() {
        String[] permissions = {storagePermission};
        int requestCode = 10001;
        requestPermissionsOrGrant(permissions, requestCode);
    }


    /**
     * The positive button only dismisses, and the dismiss listener finishes the activity, so each
     * failure path ends this activity once the user closes the message.
     */
    public final void showUnsupportedFileDialog() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(R.string.app_invaliddrawing);
        messageDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });

        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ExternalOpenFileAuthActivity.this.finish();
            }
        });

        messageDialog.show();
    }

    /**
     * 第一次启动时显示一个弹窗
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_external_splash_authcheck);
        // The launch intent is stored first because both the splash path and the permission path
        // later read it in openIntentFile.
        intent = getIntent();
        notifyExternalOpenFile();

        // Check if we need to show privacy dialog via GSplashActivity
        SharedPreferences mPrefs = getSharedPreferences("sp_privacypolicy", MODE_PRIVATE);
        // privacytips_show defaults to true, so a missing preference counts as first run. The
        // splash then runs first, and permission is requested only after it returns to
        // onActivityResult.
        boolean isFirstShow = mPrefs.getBoolean("privacytips_show", true);
        if (isFirstShow) {
            splashPending = true;
            Intent intent = new Intent(this, GSplashActivity.class);
            intent.putExtra("isExternalOpenSplash", true);
            startActivityForResult(intent, 10010);
            // Without this return, the permission request would start alongside the splash.
            return;
        }

        requestStoragePermission();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the stored one and goes straight to the ad check; storage
        // permission is not requested again on this path.
        this.intent = intent;
        checkAdThenOpen();
    }


    @Override
    public void onResume() {
        super.onResume();
        // getPendingCode and requestCode come from GPermissionsActivity. When they match and no
        // dialog is showing, permission is requested again on resume.
        if (getPendingCode() == requestCode) {
            if (!isDialogShowing()) {
                requestStoragePermission();
            }
        }
    }

    /**
     * Back is ignored because super is not called, so the activity ends only through the finish
     * calls in the open and dialog paths.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(R.string.msg_permission_requirement);
        messageDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
            }
        });

        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ExternalOpenFileAuthActivity.this.finish();
            }
        });

        messageDialog.show();
    }


    /**
     * Copies the uri's content into FilePaths.getExternalDir(), in a subfolder named after the URI
     * host when there is one, then opens it: package files go to openPackageFile and everything
     * else to MainActivity. The uri is opened twice because detectStreamType reads and closes the
     * first stream. It returns false for a null uri, an unrecognised header, a target outside the
     * external dir, a failed copy or a stream that cannot be opened.
     */
    public final boolean copyUriToCache(String filename, Uri uri) {
        boolean succed = true;
        if (uri == null) {
            return false;
        }
        File newfile = null;
        String filePath = null;
        try {
            // 1.获取文件类型
            String fileType = detectStreamType(getContentResolver().openInputStream(uri));
            if (fileType == null) {
                // 表示没有找到可用的选项，将不是打开dwg的
                return false;
            }
            // 2.获取文件流
            InputStream is = getContentResolver().openInputStream(uri);

            // The name is cut after the last backslash and before the last dot, so a\b.dwg becomes
            // b; a name with no dot keeps any backslash prefix. The detected suffix is appended
            // later.
            filename = new File(filename).getName();
            int filenameIndex = filename.lastIndexOf("\\") + 1;
            if (filenameIndex < 0) {
                filenameIndex = 0;
            }
            int index = filename.lastIndexOf(".");
            if (index != -1) {
                filename = filename.substring(filenameIndex, index);
            }

            String filedir = FilePaths.getExternalDir();

            // put files from each uri host into their own folder
            String host = uri.getHost();
            if (host != null && !host.isEmpty()) {
                filedir = filedir + File.separator + host;
            }

            // The canonical check stops a host or name containing .. from writing outside the
            // external dir; the stream is closed before false is returned.
            if (!isWithinDir(FilePaths.getExternalDir(), new File(filedir + File.separator + filename + fileType))) {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }

            File dir = new File(filedir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            filePath = filedir + File.separator + filename + fileType;
            newfile = new File(filePath);
            // An existing file with the same target name is reused, not overwritten.
            if (!newfile.exists()) {
                // 创建目标文件的输出流
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(filePath);
                    // 将输入流的数据写到输出流对象中
                    byte[] buffer = new byte[5120];
                    int len = 0;
                    // Data is copied in 5120-byte chunks; any exception while writing or closing
                    // sets succed to false, so the file is not opened.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                } catch (Exception e) {
                    succed = false;
                } finally {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        succed = false;
                    }
                }
            }

            if (newfile.exists() && succed == true) {
                if (FileUtils.hasKkfExtension(filePath)) {
                    openPackageFile(filePath);
                } else {
                    Intent result = new Intent(this, MainActivity.class);
                    result.putExtra("filepath", filePath);
                    result.putExtra("isCloudDrawing", false);
                    finish();
                    startActivity(result);
                }
                return true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onDialogDismissed() {
        // After the GPermissionsActivity dialog closes, the permission is requested again only
        // when shouldShowRationale is false; otherwise the activity finishes.
        super.onDialogDismissed();
        String[] permissions = {storagePermission};
        if (!shouldShowRationale(permissions)) {
            requestPermissionsOrGrant(permissions, 10001);
        } else {
            finish();
        }
    }

    /**
     * Selects the viewer in openByType: DWG goes to MainActivity, PDF to PDFFileViewActivity, RAR
     * to JieYaActivity, KKF to the package dialog and JPG to PhotoViewActivity.
     */
    public enum MimeType {
        DWG,
        PDF,
        RAR,
        KKF,
        JPG;
    }


    /**
     * 根据文件头判断压缩包类型，返回带对应扩展名的文件名
     */
    public final String resolveArchiveName(String filename, Uri uri) {
        String result = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            try {
                if (is != null) {
                    // The header is read only when available() reports more than 6 bytes. The
                    // first int from BinaryIO.readInt is compared with three constants, and only
                    // the second match appends .zip. A null result means no match, too few bytes,
                    // or a stream that could not be opened or read.
                    int len = is.available();
                    if (len > 6) {
                        int flag = BinaryIO.readInt(is);
                        if (0x21726152 == flag) {
                            result = filename + "";
                        } else if (0x04034b50 == flag) {
                            result = filename + ".zip";
                        } else if (0xafbc7a37 == flag) {
                            result = filename + "";
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public final void handleUri(Intent intent, Uri uri) {
        if (uri == null) {
            showUnsupportedFileDialog();
            return;
        }
        // The host later becomes the subfolder name passed to openByType.
        String host = uri.getHost();
        String filename = null;
        // 从content://后的组成来判断
        boolean from = uriMatches(uri, "com.tencent.mm", "displayName");
        if (from) {
            filename = queryDisplayName(this, uri);
        }
        if (filename == null) {
            filename = uri.getLastPathSegment();
        }
        // 根据扩展名来判断文件的类型
        boolean ext = FileUtils.hasDocumentExtension(filename);
        ext = ext ? ext : FileUtils.hasArchiveExtension(filename);


        // 如果filename没有获取到正确的文件扩展名，则从content://***/xxxxxFile.Ext.zip整体中获取扩展名
        if (!ext) {
            filename = FileUtils.truncateAfterExtension(filename);
            ext = ext ? ext : FileUtils.hasDocumentExtension(filename);
            ext = ext ? ext : FileUtils.hasArchiveExtension(filename);
        }

        // 获取扩展名失败后，则从媒体库查询文件路径
        if (!ext) {
            String sendFilePath = null;
            String authority = uri.getAuthority();
            // Only the authority "media" is queried for the DATA column; the cursor is closed on
            // both the success and the exception path.
            if ("media".equalsIgnoreCase(authority)) {
                String[] projection = {MediaStore.Images.Media.DATA};
                final ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            sendFilePath = cursor.getString(columnIndex);
                        }
                        cursor.close();
                    } catch (Throwable t) {
                        cursor.close();
                    }
                }
                if (!TextUtils.isEmpty(sendFilePath)) {
                    filename = sendFilePath;
                    // For VIEW, an existing file with a CAD, PDF or package extension is opened in
                    // place without copying; other files only lend their name to the checks below.
                    // getAction() is not null here because handleUri is reached only from the VIEW
                    // and SEND branches.
                    if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                        File file = new File(sendFilePath);
                        if (file.exists()) {
                            if (FileUtils.hasCadExtension(sendFilePath)) {
                                openDrawing(sendFilePath);
                                return;
                            }
                            if (FileUtils.hasPdfExtension(sendFilePath)) {
                                openPdfFile(sendFilePath);
                                return;
                            }
                            if (FileUtils.hasKkfExtension(sendFilePath)) {
                                openPackageFile(sendFilePath);
                                return;
                            }
                            filename = FileUtils.truncateAfterExtension(file.getName());
                        }
                    } else if (intent.getAction().equals(Intent.ACTION_SEND)) {
                        File file = new File(sendFilePath);
                        if (file.exists()) {
                            filename = FileUtils.truncateAfterExtension(file.getName());
                        }
                    }
                }
            }
        }

        // 1.dwg
        if (FileUtils.hasCadExtension(filename)) {
            // Name checks come before header checks, and the PDF header test runs before the
            // archive-name test. So a stream whose first int matches resolvePdfName's constant is
            // opened as PDF even when its name has an archive extension. The remaining fallbacks
            // are archive header, package and image names, then copyUriToCache, and finally the
            // dialog.
            openByType(intent, host, filename, uri, MimeType.DWG);
        } else if (FileUtils.hasPdfExtension(filename)) {
            openByType(intent, host, filename, uri, MimeType.PDF);
        } else {
            String name = resolvePdfName(filename, uri);
            if (name != null) {
                openByType(intent, host, name, uri, MimeType.PDF);
            } else {
                if (FileUtils.hasArchiveExtension(filename)) {
                    openByType(intent, host, filename, uri, MimeType.RAR);
                } else {
                    // 3.XXX.rar
                    name = resolveArchiveName(filename, uri);
                    if (name != null) {
                        openByType(intent, host, name, uri, MimeType.RAR);
                    } else {
                        // 4.XXX.kkf
                        if (FileUtils.hasKkfExtension(filename)) {
                            openByType(intent, host, filename, uri, MimeType.KKF);
                        }  else if (FileUtils.hasImageExtension(filename)) {
                            openByType(intent, host, filename, uri, MimeType.JPG);
                        } else if (copyUriToCache(filename, uri)) {
                            // 已复制到缓存目录并打开
                        } else {
                            final MessageDialog messageDialog = new MessageDialog(this);
                            messageDialog.setMessage(getString(R.string.app_filenotsupport).concat("\n").concat(filename));
                            messageDialog.setPositiveListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    messageDialog.dismiss();
                                }
                            });

                            messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    ExternalOpenFileAuthActivity.this.finish();
                                }
                            });

                            messageDialog.show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the DISPLAY_NAME of the first row for content URIs only. Any other scheme, an empty
     * cursor, a missing column or any exception gives null, and the cursor is closed whenever one
     * was returned.
     */
    public static String queryDisplayName(Context context, Uri uri) {
        String displayName = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                String[] projection = new String[]{OpenableColumns.DISPLAY_NAME};
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index != -1) {
                        displayName = cursor.getString(index);
                    }
                }
            } catch (SecurityException e) {
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return displayName;
    }

    /**
     * 判断uri的authority是否包含from，且uri是否包含tencentPackageSubject（忽略大小写）
     */
    public final boolean uriMatches(Uri uri, String from, String tencentPackageSubject) {
        // Both tests ignore case: from "abc" matches the authority "ABC.Provider" because
        // "abc.provider" contains "abc". Any exception also gives false.
        if (uri == null || from == null || tencentPackageSubject == null) {
            return false;
        }
        try {
            String authority = uri.getAuthority();
            if (authority == null)
                return false;
            if (!authority.toLowerCase().contains(from.toLowerCase())) {
                return false;
            }
            if (!uri.toString().toLowerCase().contains(tencentPackageSubject.toLowerCase())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the first int with BinaryIO.readInt and appends .pdf when it equals the constant
     * tested here; unlike resolveArchiveName, there is no available() check. It returns null for
     * no match, an unreadable stream or a SecurityException, and the stream is closed in finally.
     */
    public final String resolvePdfName(String filename, Uri uri) {
        String fileName = null;
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
            try {
                if (is != null) {
                    int flag = BinaryIO.readInt(is);
                    if (0x46445025 == flag) {
                        fileName = filename + ".pdf";
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

    /**
     * This is the same hand-off as the ExternalOpen action: MainActivity gets the path with
     * isCloudDrawing false, and this activity finishes before starting it.
     */
    public void openDrawing(String path) {
        Intent result = new Intent(this, MainActivity.class);
        result.putExtra("filepath", path);
        result.putExtra("isCloudDrawing", false);
        finish();
        startActivity(result);
    }

    /**
     * Copies the content with copyToDownloads, using type (the URI host from handleUri) as the
     * subfolder name, then opens the copy according to imageType; a null path shows the
     * unsupported dialog.
     */
    public void openByType(Intent intent, String type, String filename, Uri uri, MimeType imageType) {
        String filePath = copyToDownloads(intent, type, filename, uri);
        if (filePath != null) {
            switch (imageType) {
                case DWG: {
                    openDrawing(filePath);
                    break;
                }
                case PDF: {
                    openPdfFile(filePath);
                    break;
                }
                case RAR: {
                    openJieYaFile(filePath);
                    break;
                }
                case KKF: {
                    openPackageFile(filePath);
                    break;
                }
                case JPG: {
                    openPhotoViewer(filePath);
                    break;
                }
            }
        } else {
            showUnsupportedFileDialog();
        }
    }

    /**
     * Reads the first bytes to choose a suffix for a copied file. The result is null when the
     * stream is null, when available() reports 10 bytes or fewer, or when reading fails; otherwise
     * it is non-null. The stream is closed in finally, so callers must open a fresh one to read
     * the content.
     */
    public final String detectStreamType (InputStream is) {
        String fileType = null;
        try {
            if (is != null) {
                byte[] headers;
                int len = is.available();
                if (len > 10) {
                    headers = new byte[4];
                    is.read(headers);
                    String fileHeader = new String(headers);
                    boolean cloudSuffix = fileHeader.equalsIgnoreCase("");
                    if (cloudSuffix) {
                        fileType = "";
                    } else {
                        headers = new byte[3];
                        is.read(headers);
                        fileHeader += (new String(headers));
                        cloudSuffix = fileHeader.equalsIgnoreCase("kuaikan");
                        if (cloudSuffix) {
                            fileType = "";
                        } else {
                            fileType = "";
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileType;
    }

    /**
     * Saves the content under the type subfolder of FilePaths.getExternalDir() and returns the
     * saved path or null. The name is reduced to its last path element and checked with
     * isWithinDir before any stream is opened. If a file of that name already exists, the data
     * goes to name.temp, the old file is deleted and the temp file is renamed over it; if the
     * rename fails, the temp path is returned.
     */
    public final String copyToDownloads(Intent intent, String type, String filename, Uri uri) {
        String result = null;
        if (filename != null) {
            filename = new File(filename).getName();
        }
        String tempFile = filename + ".temp";
        InputStream inputStream = null;
        try {
            String gFilePath = FilePaths.getExternalDir() + File.separator + type + File.separator;
            String path = gFilePath + filename;
            if (!isWithinDir(FilePaths.getExternalDir(), new File(path))) {
                return null;
            }
            inputStream = getContentResolver().openInputStream(uri);
            File exist = new File(path);
            if (exist.exists()) {
                String tempPath = FileUtils.saveStreamToDir(type, tempFile, inputStream);
                if (tempPath == null)
                    return null;
                exist.delete();
                File src = new File(tempPath);
                File dst = new File(path);
                if (src.renameTo(dst))
                    result = dst.getPath();
                else
                    result = tempPath;
            } else
                result = FileUtils.saveStreamToDir(type, filename, inputStream);
        } catch (SecurityException e) {
            // When the provider refuses access, the intent's data path is cut to the part starting
            // at the external storage root, or at the 999 folder beside it, and returned only if
            // that file exists. An intent without data, such as an ACTION_SEND, throws inside this
            // block and the result stays null.
            try {
                result = null;
                String filePath = Uri.decode(intent.getData()
                        .getEncodedPath());
                String extRoot = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();

                int index = filePath.indexOf(extRoot);
                if (index > -1) {
                    filePath = filePath.substring(index);
                } else {
                    File parentFile = new File(extRoot);
                    String extRootParent = parentFile.getParent();
                    if (extRootParent != null) {
                        index = filePath.indexOf(extRootParent + "/999");
                        if (index > -1) {
                            filePath = filePath.substring(index);
                        }
                    }
                }
                File newf = new File(filePath);
                if (newf.exists()) {
                    result = filePath;
                }
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            }
        } catch (FileNotFoundException ex) {
            // Here the data path is returned unchecked unless it contains the fixed segment tested
            // below. In that case the file name is looked up in the Download folder under the 999
            // folder, and the path is returned only if the file exists there.
            try {
                result = null;
                String filePath = Uri.decode(intent.getData()
                        .getEncodedPath());
                boolean found = true;
                if (filePath.indexOf("tencent/MicroMsg") > -1) {
                    File extRoot = Environment.getExternalStorageDirectory();
                    File parent = new File(extRoot.getAbsolutePath());
                    String extRootParent = parent.getParent();
                    if (extRootParent != null) {
                        filePath = extRootParent + "/999/tencent/MicroMsg/Download/" + filename;

                        File newf = new File(filePath);
                        found = newf.exists();
                    }
                }
                if (found) {
                    result = filePath;
                }
            } catch (RuntimeException e1) {
                e1.printStackTrace();
            }
        }

        return result;
    }


    private static boolean isWithinDir(String baseDir, File file) {
        // Compares canonical paths, so .. is resolved before the prefix test. The separator is
        // appended to the base, so /sdcard/app does not accept /sdcard/apps/x, and the base
        // directory itself is rejected. An IOException counts as outside.
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return true:cad文件复制成功
     */
    public final boolean importLocalFile(String dwgFilePath) {
        // When detectStreamType returns a suffix, the file is copied once into
        // FilePaths.getExternalDir() as its name without extension plus that suffix. The copy is
        // then opened if it has a CAD or package extension. The method returns true whenever the
        // copy exists, even if neither viewer matches. It returns false when the header is not
        // recognised or the copy is missing, and a missing source file also leaves fileType null.
        File dwgFile = new File(dwgFilePath);
        String fileType = null;
        try {
            fileType = detectStreamType(new FileInputStream(dwgFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        boolean ret = false;
        if (null != fileType) {
            int index;
            ret = true;
            String newfile = dwgFile.getName();
            index = newfile.lastIndexOf(".");
            if (index != -1)
                newfile = newfile.substring(0, index);
            String filedir = FilePaths.getExternalDir();
            File mdir = new File(filedir);
            if (!mdir.exists()) {
                mdir.mkdirs();
            }
            String filePath = filedir + File.separator + newfile + fileType;
            File file = new File(filePath);
            if (!file.exists()) {
                FileUtils.copyFile(dwgFile, filePath);
            }
            if (file.exists()) {
                // 打开dwg文件
                ret = true;
                if (FileUtils.hasCadExtension(filePath)) {
                    openDrawing(filePath);
                } else if (FileUtils.hasKkfExtension(filePath)) {
                    openPackageFile(filePath);
                }
            } else {
                ret = false;
            }
        }
        return ret;
    }

}
