/*
 * Compares the project list from a cloud check with a map of local version strings keyed by
 * project id. On success it records the check date and flags each project whose record differs. It
 * switches the manager offline when the counts differ or a project has no local entry, then
 * refreshes whichever view is showing. Both outcomes clear the static CloudView.visible flag.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.Project;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

import java.util.List;
import java.util.Map;

// 云端工程版本检查回调
class ProjectVersionCheckCallback implements SyncCallback<Void> {
  final CloudView cloudView;
  final String checkDate;
  final Map localVersions;

  ProjectVersionCheckCallback(CloudView view, String date, Map versions) {
    this.cloudView = view;
    this.checkDate = date;
    this.localVersions = versions;
  }

  @Override
  public void onFailure(String code, String message) {
    CloudView.visible = false;
  }

  @Override
  public void onSuccess(Void result) {
    this.cloudView.lastCheckDate = this.checkDate;
    List projects = CloudFileManager.getInstance().getAllProjects();
    int projectCount = projects.size();
    // 检查本地工程文件信息与版本号
    if (projectCount != this.localVersions.size())
      CloudFileManager.getInstance().setOffline(true);
    boolean hasUpdate = false;
    for (int k = 0; k < projectCount; k++) {
      Project project = (Project) projects.get(k);
      // 获取本地工程文件version值
      String localVersion = (String) this.localVersions.get(project.id);
      // 本地version值不为空
      if (localVersion != null) {
        // Example: a local "3" against record "4" sets the project flag and hasUpdate, while equal
        // strings leave both unset.
        if (!localVersion.equals(project.record)) {
          // 有不一致的标记为云端更新
          CloudFileManager.getInstance().setProjectFlag(project.id, true);
          hasUpdate = true;
        }
      } else {
        CloudFileManager.getInstance().setOffline(true);
      }
    }
    // The UI is touched only while the view is resumed.
    if (this.cloudView.resumed) {
      // The project view gets hasUpdate; if only the file view is visible, it resyncs its files
      // instead.
      if (this.cloudView.projectView.getVisibility() == View.VISIBLE)
        this.cloudView.projectView.autoRefresh(hasUpdate);
      else if (this.cloudView.fileView.getVisibility() == View.VISIBLE)
        this.cloudView.fileView.syncFiles();
    }
    CloudView.visible = false;
  }
}
