/*
 * Opens a drawing into a new view's scene, either from a local path or as a shared cloud file,
 * depending on the intent's IsCloud extra. It then loads saved companion data into the scene's CAD
 * document. On success without cancellation, it enables drawing, stores the scene on the activity
 * and posts ShowLoadedViewTask. On failure it posts ShowLoadErrorTask. In both cases it dismisses
 * the loading dialog and resets readyToOpen.
 */
package com.gardevik.drawingexplorer;

import android.content.Intent;

import app.drawing.main.DrawingScene;
import app.drawing.main.FilePaths;
import app.drawing.main.LoadingDialog;
import app.cache.tree.CloudProjectManager;
import app.cache.tree.VersionRecord;
import app.files.FileFavoritesStore;
import app.settings.SettingsStore;
import app.drawing.dimension.CadDocument;
import app.drawing.dimension.DimensionGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadDrawingTask
  implements Runnable
{
  public final MainActivity activity;
  public final Intent intent;
  public final GDrawingView view;
  public final String drawingPath;
  public final LoadingDialog dialog;

  public LoadDrawingTask(MainActivity activity, Intent intent, GDrawingView view, String drawingPath, LoadingDialog dialog)
  {
    this.activity = activity;
    this.intent = intent;
    this.view = view;
    this.drawingPath = drawingPath;
    this.dialog = dialog;
  }

  @Override
  public void run()
  {
    boolean isOpenLineType = SettingsStore.getInstance().getOpenLineType();
    boolean isCloud = this.intent.getBooleanExtra("IsCloud", false);
    DrawingScene scene = (DrawingScene)this.view.getScene();
    boolean success;
    if (!isCloud)
    {
      // Local files are added to the recent list and saved before opening, so this happens even if
      // the open fails.
      FileFavoritesStore.getInstance().addRecent(this.drawingPath);
      FileFavoritesStore.getInstance().save();
      success = scene.openLocalDrawing(this.drawingPath, isOpenLineType);
      if (success)
      {
        String localPath = FilePaths.getPrivateFilePath(this.drawingPath);
        scene.getCadDocument().setFilePath(localPath);
        if ((scene != null) && (!scene.isLoadCancelled()))
        {
          if (new File(localPath).exists())
          {
            scene.getCadDocument().loadFile(localPath, false);
          }
          else
          {
            String gvdPath = FilePaths.getGvdFilePath(this.drawingPath);
            File gvdFile = new File(gvdPath);
            if (gvdFile.exists())
            {
              // The fallback file is loaded, saved through the document, and then deleted.
              scene.getCadDocument().loadFile(gvdPath, false);
              scene.getCadDocument().save(false);
              gvdFile.delete();
            }
          }
        }
      }
    }
    else
    {
      String projectId = this.intent.getStringExtra("CloudProjectId");
      String fileId = this.intent.getStringExtra("CloudFileId");
      success = scene.openSharedDrawing(this.drawingPath, isOpenLineType, projectId, fileId);
      if ((success) && (scene != null) && (!scene.isLoadCancelled()))
      {
        // The current user's own data lives at the display-name path built with their userId.
        String localPath = CloudProjectManager.getInstance().getDisplayName(projectId, fileId, GApplication.getInstance().userId);
        CadDocument doc = scene.getCadDocument();
        doc.setFilePath(localPath);
        if (new File(localPath).exists())
          doc.loadFile(localPath, false);
        List<VersionRecord> records = scene.getShareRecords();
        List<VersionRecord> recordsCopy = new ArrayList<VersionRecord>();
        // The loop iterates over a copy because records whose file is missing are removed from the
        // scene's live list inside it.
        recordsCopy.addAll(records);
        for (VersionRecord record : recordsCopy)
        {
          // The user's own record is skipped because its data was loaded above.
          if (record.key.equals(GApplication.getInstance().userId))
            continue;
          DimensionGroup subDocument = doc.createSubDocument(record.key, record.isActive());
          // Inactive records still get a sub-document, but nothing is loaded into it.
          if (!record.isActive())
            continue;
          String subPath = CloudProjectManager.getInstance().getDisplayName(projectId, fileId, record.key);
          if (new File(subPath).exists())
            doc.loadSubDocument(subPath, subDocument);
          else
            records.remove(record);
        }
      }
    }
    if ((success) && (scene != null) && (!scene.isLoadCancelled()))
    {
      scene.setDrawEnabled(true);
      this.activity.scene = scene;
      this.activity.uiHandler.post(new ShowLoadedViewTask(this));
    }
    // This runs on both success and failure, so the dialog closes and another open is allowed
    // either way.
    this.dialog.dismiss();
    this.activity.readyToOpen = true;
    if (success)
    {
      // The cloud record check runs only after a successful, uncancelled cloud open.
      if ((scene != null) && (!scene.isLoadCancelled()) && (isCloud))
      {
        String projectId = this.intent.getStringExtra("CloudProjectId");
        String fileId = this.intent.getStringExtra("CloudFileId");
        MainActivity.checkCloudRecord(this.activity, projectId, fileId);
      }
    }
    else
    {
      // Any failed open shows the error dialog, whether or not the load was cancelled.
      this.activity.uiHandler.post(new ShowLoadErrorTask(this));
    }
  }
}
