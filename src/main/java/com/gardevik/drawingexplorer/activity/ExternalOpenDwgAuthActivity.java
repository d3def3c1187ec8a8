/*
 * Opens a drawing or package file handed over by another app, once storage permission has been
 * obtained. onCreate requests permission, and onResume requests it again while a request is
 * pending. onPermissionGranted initializes FileFavoritesStore and then calls openIntentFile, which
 * branches on the intent action and scheme. Content URIs are resolved to a real path through a
 * media query, copied out with FileUtils.saveStreamToDir, or rebuilt from the URI path when those
 * fail; names without a document extension go through sniffFileHeader and a copy into
 * FilePaths.getExternalDir(). Each branch ends in one of three ways: MainActivity starts with
 * "filepath" and "isCloudDrawing" extras, openPackageFile shows ImportPackageDialog, or a
 * MessageDialog appears whose dismissal finishes this activity.
 */
package com.gardevik.drawingexplorer.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.viewer.packageFile.PackageFileManager;

import app.drawing.main.FilePaths;
import app.ui.dialog.MessageDialog;
import com.gardevik.drawingexplorer.viewer.packageFile.ImportPackageDialog;
import app.files.FileUtils;
import app.files.FileFavoritesStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExternalOpenDwgAuthActivity extends GPermissionsActivity
{
  /**
   * Permission requested under code 10001, both by requestStoragePermission and by
   * onDialogDismissed.
   */
  public String storagePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
  
  @Override
  public void onPermissionDenied(int requestCode)
  {
    super.onPermissionDenied(requestCode);
    // Dismissing the message by its button or any other way reaches the dismiss listener, which
    // finishes the activity.
    final MessageDialog dialog = new MessageDialog(this);
    dialog.setMessage(R.string.externalFileNoPermission);
    dialog.setPositiveListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        dialog.dismiss();
      }
    });
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
    {
      public void onDismiss(DialogInterface dialogInterface)
      {
        ExternalOpenDwgAuthActivity.this.finish();
      }
    });
    dialog.show();
  }
  
  @Override
  public void onPermissionGranted(int requestCode)
  {
    super.onPermissionGranted(requestCode);
    // Only code 10001 is handled, the code used by both permission requests in this class.
    if (requestCode == 10001)
    {
      // The broadcast goes out only when initialize returns true, but the intent file is opened
      // either way.
      if (FileFavoritesStore.getInstance().initialize(this)) {
        sendBroadcast(new Intent("com.gardevik.drawingexplorer.storageInitial"));
      }
      openIntentFile();
    }
  }
  
  /**
   * At most one of the three action checks can match: VIEW, the custom ExternalOpen action, or no
   * action. Every path that opens something finishes this activity before starting MainActivity.
   */
  public final void openIntentFile()
  {
    Intent intent = getIntent();
    String action = intent.getAction();
    if ("android.intent.action.VIEW".equals(action))
    {
      String path = null;
      if ("content".equalsIgnoreCase(intent.getScheme()))
      {
        Uri uri = Uri.parse(intent.getDataString());
        String host = uri.getHost();
        // The working name comes from the URI's last path segment after
        // FileUtils.truncateAfterExtension.
        String fileName = FileUtils.truncateAfterExtension(uri.getLastPathSegment());
        String filePath = fileName;
        // A real file path is looked up in the "_data" column only when the name lacks a document
        // extension and the authority is exactly "media", case-insensitively.
        if (!FileUtils.hasDocumentExtension(fileName) && "media".equalsIgnoreCase(uri.getAuthority()))
        {
          String[] projection = { "_data" };
          Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
          String dataPath = null;
          if (cursor != null)
          {
            // The cursor is closed whether reading succeeds or throws; on an exception dataPath
            // stays null and the URI name is kept.
            try
            {
              if (cursor.moveToFirst()) {
                dataPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
              }
              cursor.close();
            }
            catch (Throwable throwable)
            {
              cursor.close();
            }
          }
          if (!TextUtils.isEmpty(dataPath))
          {
            // An existing CAD file opens directly and an existing kkf file opens as a package; in
            // every other case dataPath replaces the name for the extension check below.
            if (FileUtils.hasCadExtension(dataPath))
            {
              if (new File(dataPath).exists())
              {
                Intent drawingIntent = new Intent(this, MainActivity.class);
                drawingIntent.putExtra("filepath", dataPath);
                drawingIntent.putExtra("isCloudDrawing", false);
                finish();
                startActivity(drawingIntent);
                return;
              }
            }
            else if (FileUtils.hasKkfExtension(dataPath) && new File(dataPath).exists())
            {
              openPackageFile(dataPath);
              return;
            }
            filePath = dataPath;
          }
        }
        // A name that still lacks a document extension is first offered to copyUriToCacheAndOpen;
        // only if that returns false is the unsupported-format message shown with the name.
        if (!FileUtils.hasDocumentExtension(filePath))
        {
          if (copyUriToCacheAndOpen(filePath, intent.getData())) {
            return;
          }
          final MessageDialog dialog = new MessageDialog(this);
          dialog.setMessage(getString(R.string.unsupportFileFormat).concat(" ").concat(filePath));
          dialog.setPositiveListener(new View.OnClickListener()
          {
            public void onClick(View view)
            {
              dialog.dismiss();
            }
          });
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
          {
            public void onDismiss(DialogInterface dialogInterface)
            {
              ExternalOpenDwgAuthActivity.this.finish();
            }
          });
          dialog.show();
          return;
        }
        boolean found = false;
        try
        {
          // found is true only when saveStreamToDir returns a non-null path.
          path = FileUtils.saveStreamToDir(host, filePath, getContentResolver().openInputStream(intent.getData()));
          found = path != null;
        }
        catch (SecurityException securityException)
        {
          try
          {
            // Fallback when the provider refuses access: everything before the external storage
            // root is cut off, so "/ext/storage/emulated/0/Download/a.dwg" with root
            // "/storage/emulated/0" becomes "/storage/emulated/0/Download/a.dwg".
            path = Uri.decode(intent.getData().getEncodedPath());
            String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            int storageIndex = path.indexOf(storagePath);
            if (storageIndex > -1)
            {
              path = path.substring(storageIndex);
            }
            else
            {
              // With root "/storage/emulated/0" the parent is "/storage/emulated", so the search
              // is for "/storage/emulated/999".
              String storageParent = new File(storagePath).getParent();
              if (storageParent != null)
              {
                // the path may point into the sibling storage folder "999"
                int otherStorageIndex = path.indexOf(storageParent + "/999");
                if (otherStorageIndex > -1) {
                  path = path.substring(otherStorageIndex);
                }
              }
            }
            // In this branch the result depends only on whether the trimmed path exists.
            found = new File(path).exists();
          }
          catch (RuntimeException runtimeException)
          {
            runtimeException.printStackTrace();
          }
        }
        catch (FileNotFoundException fileNotFoundException)
        {
          try
          {
            // Only URI paths containing "tencent/MicroMsg" are retried, and the new path is the
            // download folder plus the URI name, not the URI path; any other path leaves found
            // false.
            path = Uri.decode(intent.getData().getEncodedPath());
            // look the file up in the Tencent MicroMsg download folder of the "999" storage
            if (path.indexOf("tencent/MicroMsg") > -1)
            {
              String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
              String storageParent = new File(storagePath).getParent();
              if (storageParent != null)
              {
                String downloadDir = storageParent + "/999/tencent/MicroMsg/Download/";
                path = downloadDir + filePath;
                found = new File(path).exists();
              }
            }
          }
          catch (RuntimeException runtimeException)
          {
            runtimeException.printStackTrace();
          }
        }
        // Each failed resolution ends here, with a not-found message whose dismissal finishes the
        // activity.
        if (!found)
        {
          final MessageDialog dialog = new MessageDialog(this);
          dialog.setMessage(R.string.externalfileNotFound);
          dialog.setPositiveListener(new View.OnClickListener()
          {
            public void onClick(View view)
            {
              dialog.dismiss();
            }
          });
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
          {
            public void onDismiss(DialogInterface dialogInterface)
            {
              ExternalOpenDwgAuthActivity.this.finish();
            }
          });
          dialog.show();
          return;
        }
      }
      else
      {
        // Non-content schemes use the decoded URI path directly; missing data returns without
        // finishing.
        Uri data = intent.getData();
        if (data == null) {
          return;
        }
        path = Uri.decode(data.getEncodedPath());
        // Names lacking a document extension are given to importFileAndOpen, which copies them by
        // header into the external directory.
        if (!FileUtils.hasDocumentExtension(FileUtils.truncateAfterExtension(path)))
        {
          if (importFileAndOpen(path)) {
            return;
          }
          final MessageDialog dialog = new MessageDialog(this);
          dialog.setMessage(getString(R.string.unsupportFileFormat).concat("\n").concat(path));
          dialog.setPositiveListener(new View.OnClickListener()
          {
            public void onClick(View view)
            {
              dialog.dismiss();
            }
          });
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
          {
            public void onDismiss(DialogInterface dialogInterface)
            {
              ExternalOpenDwgAuthActivity.this.finish();
            }
          });
          dialog.show();
          return;
        }
      }
      if (FileUtils.hasKkfExtension(path))
      {
        openPackageFile(path);
        return;
      }
      if (path == null) {
        return;
      }
      Intent drawingIntent = null;
      // MainActivity is started only for a path containing a dot, but the activity finishes in
      // both cases.
      if (path.lastIndexOf(".") != -1)
      {
        drawingIntent = new Intent(this, MainActivity.class);
        drawingIntent.putExtra("filepath", path);
        drawingIntent.putExtra("isCloudDrawing", false);
      }
      finish();
      if (drawingIntent != null) {
        startActivity(drawingIntent);
      }
    }
    if ("com.gardevik.drawingexplorer.ExternalOpen".equalsIgnoreCase(action))
    {
      // The "filepath" extra is passed on to MainActivity unchecked.
      String filePath = intent.getStringExtra("filepath");
      Intent drawingIntent = new Intent(this, MainActivity.class);
      drawingIntent.putExtra("filepath", filePath);
      drawingIntent.putExtra("isCloudDrawing", false);
      finish();
      startActivity(drawingIntent);
    }
    if (action == null)
    {
      Uri data = intent.getData();
      if (data == null) {
        return;
      }
      String path = Uri.decode(data.getEncodedPath());
      // A null action opens only existing CAD or kkf files; any other path leaves the activity
      // open.
      if (new File(path).exists())
      {
        if (FileUtils.hasCadExtension(path))
        {
          Intent drawingIntent = new Intent(this, MainActivity.class);
          drawingIntent.putExtra("filepath", path);
          drawingIntent.putExtra("isCloudDrawing", false);
          finish();
          startActivity(drawingIntent);
          return;
        }
        if (FileUtils.hasKkfExtension(path)) {
          openPackageFile(path);
        }
      }
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_externalopenauth);
    // No file is opened here; opening waits until onPermissionGranted runs with code 10001.
    requestStoragePermission();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // A new request is made only when the pending code equals the inherited requestCode and no
    // permission dialog is showing.
    if ((getPendingCode() == requestCode) && (!isDialogShowing())) {
      requestStoragePermission();
    }
  }
  
  /**
   * openPackage writes its error text into messageBuffer when it fails; that text becomes the
   * message shown. On success the manager goes to ImportPackageDialog, and on failure it is
   * released first. A path without a dot does nothing.
   */
  public final void openPackageFile(String path)
  {
    if (path.lastIndexOf(".") != -1)
    {
      PackageFileManager packageFileManager = new PackageFileManager();
      StringBuffer messageBuffer = new StringBuffer();
      if (packageFileManager.openPackage(path, this, messageBuffer))
      {
        Dialog packageDialog = new ImportPackageDialog(this, packageFileManager, path);
        packageDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          public void onDismiss(DialogInterface dialogInterface)
          {
            ExternalOpenDwgAuthActivity.this.finish();
          }
        });
        packageDialog.show();
      }
      else
      {
        packageFileManager.release();
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(messageBuffer.toString());
        dialog.setPositiveListener(new View.OnClickListener()
        {
          public void onClick(View view)
          {
            dialog.dismiss();
          }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
          public void onDismiss(DialogInterface dialogInterface)
          {
            ExternalOpenDwgAuthActivity.this.finish();
          }
        });
        dialog.show();
      }
    }
  }
  
  public final void requestStoragePermission()
  {
    requestPermissionsOrGrant(new String[] { this.storagePermission }, 10001);
  }
  
  @Override
  public void onDialogDismissed()
  {
    super.onDialogDismissed();
    String[] permissions = { this.storagePermission };
    // The request is repeated unless shouldShowRationale is true for the permission, in which case
    // the activity finishes.
    if (!shouldShowRationale(permissions)) {
      requestPermissionsOrGrant(permissions, 10001);
    } else {
      finish();
    }
  }
  
  /**
   * Returns false when the header is unrecognized, the file cannot be read, or the copy cannot be
   * made. For example, "/sdcard/x/plan.tmp" with a recognized header is copied to the external
   * directory as "plan" plus the suffix from sniffFileHeader, then opened as a package or drawing.
   */
  public final boolean importFileAndOpen(String path)
  {
    String fileTypeEnd;
    File file;
    
    fileTypeEnd = null;
    boolean ret = false;
    file = new File(path);
    try {
        // sniffFileHeader closes this stream in its finally block.
        fileTypeEnd = sniffFileHeader(new FileInputStream(file));
        ret = (fileTypeEnd != null);
    } catch (FileNotFoundException ex) {
        ex.printStackTrace();
    }

    if (ret) {
      String destFileName = file.getName();
      int dotIndex = destFileName.lastIndexOf(".");
      if (dotIndex != -1) {
        destFileName = destFileName.substring(0, dotIndex);
      }

      String destDir = FilePaths.getExternalDir();

      File destDirFile = new File(destDir);
      if (!destDirFile.exists()) {
        destDirFile.mkdirs();
      }

      String destFilePath = destDir + File.separator + destFileName + fileTypeEnd;
      File destFile = new File(destFilePath);
      boolean destExists = destFile.exists();

      // An existing file with the same destination name is reused without copying, so it is not
      // overwritten.
      if (!destExists) {
        FileUtils.copyFile(file, destFilePath);
        destExists = destFile.exists();
      }

      if (!destExists) {
        return false;
      } else {
        if (FileUtils.hasKkfExtension(destFilePath)) {
          openPackageFile(destFilePath);
        } else {
          Intent intent = new Intent(this, MainActivity.class);
          intent.putExtra("filepath", destFilePath);
          intent.putExtra("isCloudDrawing", false);
          this.finish();
          this.startActivity(intent);
        }
      }
    }

    return ret;
  }
  
  /**
   * The URI is opened twice, once for sniffFileHeader, which closes it, and once for the copy. The
   * name is cut after the last backslash and before the last dot, so "plan.dat" becomes "plan" and
   * a dotless name is kept whole. The copy goes into the external directory under a subfolder
   * named after the URI host when there is one.
   */
  public final boolean copyUriToCacheAndOpen(String path, Uri dwgUri) {
    String dwgFileName = path;
    String errorFileName = null;
    boolean exported = false;
    // stays true unless the uri cannot be read or writing the copy fails
    boolean copied = true;
    if (dwgUri == null) {
      return false;
    }
    try {
      String fileTypeEnd = sniffFileHeader(getContentResolver().openInputStream(dwgUri));
      if (fileTypeEnd == null) {
        return false;
      }
      int startIndex = path.lastIndexOf("\\") + 1;
      if (startIndex < 0) {
        startIndex = 0;
      }

      int endIndex = path.lastIndexOf(".");
      if (endIndex != -1) {
        dwgFileName = path.substring(startIndex, endIndex);
      }

      String cachePath = FilePaths.getExternalDir();
      String packageName = dwgUri.getHost();
      if (packageName != null && !packageName.isEmpty()) {
        cachePath = cachePath + File.separator + packageName;
      }

      File dir = new File(cachePath);
      errorFileName = cachePath + File.separator + dwgFileName + fileTypeEnd;

      File toFile = new File(errorFileName);
      // Rejects a destination whose canonical path leaves the external directory, for example a
      // name containing "../".
      if (!isInsideDir(new File(FilePaths.getExternalDir()), toFile)) {
        return false;
      }

      if (!dir.exists()) {
        dir.mkdirs();
      }

      // An existing copy is reused and opened without reading the URI again.
      exported = toFile.exists();
      if (!exported) {
        InputStream input = getContentResolver().openInputStream(dwgUri);
        FileOutputStream output = null;
        try {
          output = new FileOutputStream(errorFileName);
          byte[] buffer = new byte[5120];

          int len;
          // The stream is copied in chunks of up to 5120 bytes until read returns -1.
          while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
          }

          output.flush();
        } catch (Exception e) {
          copied = false;
        } finally {
          try {
            output.close();
          } catch (Exception e) {
            copied = false;
          }
          try {
            input.close();
          } catch (Exception e) {
          }
        }
        // A partial file left by a failed write or close is deleted, so that a later call does not
        // reuse it through the existence check above.
        if (!copied) {
          toFile.delete();
        }
        exported = toFile.exists();
      }

      if (!copied || !exported) {
        return false;
      }

      if (FileUtils.hasKkfExtension(errorFileName)) {
        openPackageFile(errorFileName);
      } else {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("filepath", errorFileName);
        intent.putExtra("isCloudDrawing", false);
        finish();
        startActivity(intent);
      }
    } catch (FileNotFoundException fe) {
      fe.printStackTrace();
      copied = false;
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    return copied;
  }

  /**
   * Canonical paths resolve ".." and links before comparing. The appended separator stops base
   * "/data/ext" from matching "/data/ext2/f", because the prefix becomes "/data/ext/". An
   * IOException counts as outside.
   */
  private static boolean isInsideDir(File baseDir, File file) {
    try {
      String base = baseDir.getCanonicalPath();
      String target = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Returns null for a null stream, or when available() reports 10 bytes or fewer. available()
   * counts bytes readable without blocking, so a longer stream can still report too few. Otherwise
   * the first four bytes are compared with a literal, and if they do not match, three more bytes
   * are read and the seven-byte text is compared with "kuaikan". The stream is closed in every
   * case.
   */
  public final String sniffFileHeader(InputStream input) {
    String fileTypeEnd = null;
    if (input != null) {
      try {
        if (input.available() > 10) {
          byte[] headerBytes = new byte[4];
          input.read(headerBytes);

          // The bytes are decoded with the platform default charset.
          String firstBytes = new String(headerBytes);
          if (firstBytes.equalsIgnoreCase("")) {
            fileTypeEnd = "";
          } else {
            byte[] afterHeaderBytes = new byte[3];
            input.read(afterHeaderBytes);
            String afterHeaderStr = new String(afterHeaderBytes);
            String headerText = firstBytes + afterHeaderStr;

            if (headerText.equalsIgnoreCase("kuaikan")) {
              fileTypeEnd = "";
            } else {
              fileTypeEnd = "";
            }
          }
        }
      } catch (IOException ie) {
        ie.printStackTrace();
      } finally {
        if (input != null) {
          try {
            input.close();
          } catch (IOException ie) {
            ie.printStackTrace();
          }
        }
      }
    }
    return fileTypeEnd;
  }
}
