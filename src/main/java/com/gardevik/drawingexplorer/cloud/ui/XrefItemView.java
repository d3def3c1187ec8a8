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

/**
 * Row of the xref popup. It shows a reference file's name and state, and a download button when
 * the file exists in the cloud.
 */
public class XrefItemView extends RelativeLayout {
  private TextView fileNameView;
  private TextView stateView;
  private ImageView downloadButton;
  /**
   * A null value means no cloud copy. bind then shows "not in cloud" and keeps the download button
   * hidden.
   */
  String cloudPath;
  private String fileName;
  int position;
  Context context;
  // DWG图档类
  DrawingScene drawing;
  XrefListPopup popup;
  
  public XrefItemView(Context paramContext, XrefListPopup paramXrefListPopup) {
    super(paramContext);
    this.context = paramContext;
    this.popup = paramXrefListPopup;
    ((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(R.layout.view_cloud_xref_item, this);
    this.initViews();
  }
  
  private void initViews() {
    this.fileNameView = ((TextView)this.findViewById(R.id.tvFilename));
    this.stateView = ((TextView)this.findViewById(R.id.tvFileState));
    this.downloadButton = ((ImageView)this.findViewById(R.id.ivDownload));
    this.downloadButton.setOnClickListener(new DownloadClickListener(this));
  }

  /**
   * Must run before the download button is clicked, because the listener reads cloudPath, drawing
   * and position.
   */
  public void bind(GExternalXrefData param, int paramInt, DrawingScene paramDrawingScene)
  {
    String str1 = param.name; // 参照文件名
    this.position = paramInt;
    this.drawing = paramDrawingScene;
    if (param.isPathChanged)
    {
      this.cloudPath = str1;
      // 去除参照文件扩展名
      String str2 = str1.substring(0, str1.lastIndexOf("."));
      CloudFileInfo localCloudFileInfo2 = CloudFileManager.getInstance().getFileEntry(paramDrawingScene.getCloudFileId(), str2);
      // 本地存储路径
      this.fileName = localCloudFileInfo2.name;
    }
    else
    {
      // Tries the platform separator, then a backslash, so "C:\dwg\x.dwg" gives "x.dwg". With
      // neither separator i stays -1 and the whole name is kept.
      int i = str1.lastIndexOf(File.separatorChar);
      if (i == -1)
        i = str1.lastIndexOf("\\");
      String str3 = str1.substring(i + 1);
      this.fileName = str3;
      CloudFileInfo localCloudFileInfo1 = CloudFileManager.getInstance().getFileEntry(paramDrawingScene.getCloudFileId(), paramDrawingScene.getShareKey());
      // 云端存储相对路径
      this.cloudPath = CloudFileManager.getInstance().resolveRemotePath(this.fileName, paramDrawingScene.getCloudFileId(), localCloudFileInfo1.parentId);
    }
    this.fileNameView.setText(this.fileName);
    // The button starts as View.GONE (8). Loaded and error states take precedence over the cloud
    // state, so only the in-cloud branch shows it.
    this.downloadButton.setVisibility(View.GONE);
    if (param.isLoaded)
      this.stateView.setText(R.string.xrefFileLoaded);
    else if (param.isError)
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
