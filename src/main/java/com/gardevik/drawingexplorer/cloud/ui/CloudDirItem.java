/*
 * Holds the id, name, path, type code and parent link of one cloud directory list entry.
 */
package com.gardevik.drawingexplorer.cloud.ui;

public class CloudDirItem implements NamedItem, ICloudCompItem
{
  public String id;
  public String name;
  public String path;
  public int type = 0; // 0:项目 1:文件夹 其他:不可选文件
  public CloudDirItem parent = null;

  @Override
  public String getName()
  {
    return this.name;
  }
}
