/*
 * Shows one external reference of a drawing as a row with a file name, a load state and a download
 * button. bind finds the name and cloud path in one of two ways. If the xref's path has changed,
 * its name is used as the cloud path and the shown name comes from the cloud entry. Otherwise the
 * last path segment is the name, and the cloud path is resolved beside the drawing's cloud entry.
 * DownloadClickListener reads cloudPath, position, drawing and popup from the row.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileInfo;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.drawing.GExternalXrefData;

import java.io.File;

public class XrefItemView extends RelativeLayout {
  private TextView fileNameView;
  private TextView stateView;
  private ImageView downloadButton;
  /**
   * cloudPath, position, context, drawing and popup are package-visible so DownloadClickListener
   * and XrefDownloadCallback can read them.
   */
  String cloudPath;
  private String fileName;
  int position;
  Context context;
  // DWG图档类
  DrawingScene drawing;
  XrefListPopup popup;
  
  public XrefItemView(Context ctx, XrefListPopup xrefPopup) {
    super(ctx);
    this.context = ctx;
    this.popup = xrefPopup;
    ((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_cloud_xref_item, this);
    this.initViews();
  }
  
  private void initViews() {
    this.fileNameView = ((TextView)this.findViewById(R.id.tvFilename));
    this.stateView = ((TextView)this.findViewById(R.id.tvFileState));
    this.downloadButton = ((ImageView)this.findViewById(R.id.ivDownload));
    this.downloadButton.setOnClickListener(new DownloadClickListener(this));
  }

  public void bind(GExternalXrefData xref, int pos, DrawingScene scene)
  {
    String xrefName = xref.name; // 参照文件名
    this.position = pos;
    this.drawing = scene;
    if (xref.isPathChanged)
    {
      this.cloudPath = xrefName;
      // 去除参照文件扩展名
      String baseName = xrefName.substring(0, xrefName.lastIndexOf("."));
      CloudFileInfo xrefEntry = CloudFileManager.getInstance().getFileEntry(scene.getCloudFileId(), baseName);
      // 本地存储路径
      this.fileName = xrefEntry.name;
    }
    else
    {
      // Tries the platform separator, then a backslash, so "C:\dwg\x.dwg" gives "x.dwg". With
      // neither separator sepIndex stays -1 and the whole name is kept.
      int sepIndex = xrefName.lastIndexOf(File.separatorChar);
      if (sepIndex == -1)
        sepIndex = xrefName.lastIndexOf("\\");
      this.fileName = xrefName.substring(sepIndex + 1);
      CloudFileInfo drawingEntry = CloudFileManager.getInstance().getFileEntry(scene.getCloudFileId(), scene.getShareKey());
      // 云端存储相对路径
      this.cloudPath = CloudFileManager.getInstance().resolveRemotePath(this.fileName, scene.getCloudFileId(), drawingEntry.parentId);
    }
    this.fileNameView.setText(this.fileName);
    // Hidden first so each bind starts without a button, then shown only in the in-cloud case.
    this.downloadButton.setVisibility(View.GONE);
    // The state checks run in order: loaded wins over error, and error wins over cloud presence.
    if (xref.isLoaded)
      this.stateView.setText(R.string.xrefFileLoaded);
    else if (xref.isError)
      this.stateView.setText(R.string.xrefFileError);
    else if (this.cloudPath != null)
    {
      this.stateView.setText(R.string.xrefFileInCloud);
      // 显示下载按键
      this.downloadButton.setVisibility(View.VISIBLE);
    }
    else
      this.stateView.setText(R.string.xrefFileNotInCloud); 
  }
}
