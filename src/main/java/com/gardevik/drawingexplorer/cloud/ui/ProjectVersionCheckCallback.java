package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.Project;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;

import java.util.List;
import java.util.Map;

// 云端工程版本检查回调
class ProjectVersionCheckCallback implements SyncCallback<Void> {
  /**
   * Holds the check date and the local project versions captured when the check started; onSuccess
   * compares cloud projects against them.
   */
  final CloudView cloudView;
  final String checkDate;
  final Map localVersions;

  ProjectVersionCheckCallback(CloudView paramCloudView, String paramString, Map paramMap) {
    this.cloudView = paramCloudView;
    this.checkDate = paramString;
    this.localVersions = paramMap;
  }

  @Override
  public void onFailure(String paramString1, String paramString2) {
    CloudView.visible = false;
  }

  @Override
  public void onSuccess(Void paramVoid) {
    // The check date is recorded on success even when no version differs. A failure leaves
    // lastCheckDate unchanged.
    this.cloudView.lastCheckDate = this.checkDate;
    List localList = CloudFileManager.getInstance().getAllProjects();
    // A different count of cloud projects and local versions, or a project with no local version,
    // sets the manager offline.
    int i = localList.size();
    // 检查本地工程文件信息与版本号
    if (i != this.localVersions.size())
      CloudFileManager.getInstance().setOffline(true);
    boolean hasUpdate = false;
    for (int k = 0; k < i; k++) {
      Project localCloudProject = (Project) localList.get(k);
      // 获取本地工程文件version值
      String str = (String) this.localVersions.get(localCloudProject.id);
      // 本地version值不为空
      if (str != null) {
        // Only a non-null local version that differs raises the project flag. Matching versions
        // never clear it.
        if (!str.equals(localCloudProject.record)) {
          // 有不一致的标记为云端更新
          CloudFileManager.getInstance().setProjectFlag(localCloudProject.id, true);
          hasUpdate = true;
        }
      } else {
        CloudFileManager.getInstance().setOffline(true);
      }
    }
    // The UI is touched only while the view is resumed. Visibility 0 is View.VISIBLE.
    if (this.cloudView.resumed) {
      if (this.cloudView.projectView.getVisibility() == 0)
        this.cloudView.projectView.autoRefresh(hasUpdate);
      else if (this.cloudView.fileView.getVisibility() == 0)
        this.cloudView.fileView.syncFiles();
    }
    CloudView.visible = false;
  }
}
