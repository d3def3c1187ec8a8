/*
 * Follows an upload started from the directory selector: progress goes to the upload dialog, and
 * on success the local drawing's extra data is moved to the returned file id. If a gcrx comment
 * file sits beside the upload, it is copied to the cloud comment path, any photo and voice folders
 * go to the media folder, and UploadMediaTask runs. Otherwise a toast is shown and the activity
 * closes. Errors close the dialog and go to CloudView first, with a plain dialog as fallback.
 */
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

class UploadCallback implements com.gardevik.drawingexplorer.cloud.sync.RequestCallback
{
  final UploadProgressDialog progressDialog;
  final Context context;
  final CloudDirSelectorActivity activity;
  final String localFilePath;

  UploadCallback(CloudDirSelectorActivity selectorActivity, String filePath, UploadProgressDialog uploadDialog, Context ctx)
  {
    this.activity = selectorActivity;
    this.localFilePath = filePath;
    this.progressDialog = uploadDialog;
    this.context = ctx;
  }

  @Override
  public void onProgress(int progress)
  {
    this.progressDialog.setUploadProgress(progress);
  }

  @Override
  public void onSuccess(String fileId)
  {
    // fileId is the value returned by the upload. The local path is built from the current
    // dir, that value and the user id.
    String commentPath = CloudFileManager.getInstance().buildLocalPath(this.activity.currentDir.path, fileId, GApplication.getInstance().userId);
    File gcrxFile = new File(DrawingPaths.getGcrxFilePath(this.localFilePath));
    // hasGcrx is kept because it decides both whether comment data is copied and which finishing
    // path runs later.
    boolean hasGcrx = gcrxFile.exists();
    if (hasGcrx)
    {
      // Creates parent directories before copying. commentPath must contain a separator.
      new File(commentPath.substring(0, commentPath.lastIndexOf(File.separator))).mkdirs();
      FileUtils.copyFile(gcrxFile, commentPath);
      String mediaDir = CloudFileManager.getInstance().buildFilePath(this.activity.currentDir.path, fileId, GApplication.getInstance().userId);
      String photoDir = DrawingPaths.getResolvedPhotoDirectory(this.localFilePath);
      // Photo and voice folders are copied into the same mediaDir, each only if it exists.
      if (new File(photoDir).exists())
        FileUtils.copyDirectory(photoDir, mediaDir);
      String voiceDir = DrawingPaths.getResolvedVoiceDirectory(this.localFilePath);
      if (new File(voiceDir).exists())
        FileUtils.copyDirectory(voiceDir, mediaDir);
    }
    // The key is the file name from the last separator up to the last dot, separator included:
    // /sd/a/plan.dwg gives "/plan".
    ScaleConfigStore.renameStore(this.localFilePath.substring(this.localFilePath.lastIndexOf(File.separator), this.localFilePath.lastIndexOf(".")), fileId);
    ViewpointManager.moveViewpointsFile(this.localFilePath, fileId);
    this.progressDialog.setUploadProgress(100);
    this.progressDialog.dismiss();
    if (hasGcrx)
      new UploadMediaTask(this.activity, this.activity.currentDir.path, fileId).execute(new String[] { "" });
    else
    {
      Toast.makeText(this.context, R.string.uploadSuccessful, Toast.LENGTH_SHORT).show();
      this.activity.finish();
    }
  }

  @Override
  public void onError(String code, String message)
  {
    this.progressDialog.dismiss();
    StringBuffer buffer = new StringBuffer(this.context.getString(R.string.upload));
    buffer.append(this.context.getString(R.string.failed));
    buffer.append(": ").append(message);
    String text = buffer.toString();
    // A message dialog is shown only if showErrorForCode returns false, with a listener that holds
    // the code.
    if (!CloudView.showErrorForCode(this.context, this.activity.currentDir.path, code, text))
    {
      AppUtils.showMessageDialog(this.context, text, new UploadErrorRetryListener(this, code));
    }
  }
}
