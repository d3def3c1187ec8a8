package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.widget.Toast;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.editToolbar.ViewpointManager;
import com.gardevik.drawingexplorer.fileManager.FileUtils;
import com.gardevik.drawingexplorer.viewer.drawing.ScaleConfigStore;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.io.File;

/**
 * Handles uploading localFilePath into currentDir. On success it moves local companion data under
 * the name the server returned.
 */
class UploadCallback implements com.gardevik.drawingexplorer.cloud.sync.RequestCallback
{
  final UploadProgressDialog progressDialog;
  final Context context;
  final CloudDirSelectorActivity activity;
  final String localFilePath;

  UploadCallback(CloudDirSelectorActivity paramCloudDirSelectorActivity, String paramString, UploadProgressDialog paramUploadProgressDialog, Context paramContext)
  {
    this.activity = paramCloudDirSelectorActivity;
    this.localFilePath = paramString;
    this.progressDialog = paramUploadProgressDialog;
    this.context = paramContext;
  }

  @Override
  public void onProgress(int paramInt)
  {
    this.progressDialog.setUploadProgress(paramInt);
  }

  @Override
  public void onSuccess(String paramString)
  {
    // paramString is the value returned by the upload. The local path is built from the current
    // dir, that value and the user id.
    String str1 = CloudFileManager.getInstance().buildLocalPath(this.activity.currentDir.path, paramString, GApplication.getInstance().userId);
    String str2 = DrawingPaths.getGcrxFilePath(this.localFilePath);
    File localFile1 = new File(str2);
    // Only when a gcrx companion file exists are it and the photo and voice directories copied,
    // and the media task started.
    boolean bool = localFile1.exists();
    if (bool)
    {
      // Creates parent directories before copying. str1 must contain a separator.
      new File(str1.substring(0, str1.lastIndexOf(File.separator))).mkdirs();
      FileUtils.copyFile(localFile1, str1);
      String str10 = CloudFileManager.getInstance().buildFilePath(this.activity.currentDir.path, paramString, GApplication.getInstance().userId);
      String str3 = DrawingPaths.getResolvedPhotoDirectory(this.localFilePath);
      if (new File(str3).exists())
        FileUtils.copyDirectory(str3, str10);
      String str4 = DrawingPaths.getResolvedVoiceDirectory(this.localFilePath);
      if (new File(str4).exists())
        FileUtils.copyDirectory(str4, str10);
    }
    // The store key runs from the last separator, inclusive, to the extension; "/sd/a/plan.dwg"
    // gives "/plan". This and the viewpoint move happen with or without gcrx.
    ScaleConfigStore.renameStore(this.localFilePath.substring(this.localFilePath.lastIndexOf(File.separator), this.localFilePath.lastIndexOf(".")), paramString);
    ViewpointManager.moveViewpointsFile(this.localFilePath, paramString);
    // The dialog closes before the media task starts or the activity finishes.
    this.progressDialog.setUploadProgress(100);
    this.progressDialog.dismiss();
    // With gcrx, UploadMediaTask continues the work and this method does not finish the activity.
    // Otherwise a toast is shown and the activity finishes.
    if (bool)
      new UploadMediaTask(this.activity, this.activity.currentDir.path, paramString).execute(new String[] { "" });
    else
    {
      Toast.makeText(this.context, R.string.uploadSuccessful, Toast.LENGTH_SHORT).show();
      this.activity.finish();
    }
  }

  @Override
  public void onError(String paramString1, String paramString2)
  {
    this.progressDialog.dismiss();
    StringBuffer localStringBuffer = new StringBuffer(this.context.getString(R.string.upload));
    localStringBuffer.append(this.context.getString(R.string.failed));
    localStringBuffer.append(": ").append(paramString2);
    String str = localStringBuffer.toString();
    // showErrorForCode handles the error code first. Only when it returns false is the generic
    // dialog shown.
    if (!CloudView.showErrorForCode(this.context, this.activity.currentDir.path, paramString1, str))
    {
      Context localContext = this.context;
      UploadErrorRetryListener localUploadErrorRetryListener = new UploadErrorRetryListener(this, paramString1);
      AppUtils.showMessageDialog(localContext, str, localUploadErrorRetryListener);
    }
  }
}
