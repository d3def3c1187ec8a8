package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

public class DirItemView extends RelativeLayout {

  private ImageView icon;
  private TextView nameView;

  public DirItemView(Context ctx) {
    super(ctx);
    View rowView = LayoutInflater.from(ctx).inflate(R.layout.view_cloud_selector_dir_item, this);
    this.icon = ((ImageView) rowView.findViewById(R.id.ivIcon));
    this.nameView = ((TextView) rowView.findViewById(R.id.tvDirName));
  }

  public void setDirItem(CloudDirItem dirItem) {
    // White is reset on every bind because DirListAdapter reuses rows. Without it, a dimmed
    // colour from a file row would carry over.
    this.nameView.setTextColor(Color.WHITE);
    // 0:项目 1:文件夹 其他:不可选文件
    if (dirItem.type == 0) {
      this.icon.setImageResource(R.drawable.cloud_project);
    } else if (dirItem.type == 1) {
      this.icon.setImageResource(R.drawable.icon_folder);
    } else {
      this.icon.setImageResource(R.drawable.cloud_file_unenable);
      // -1879048193 is 0x8FFFFFFF, white at about 56% alpha, used to dim files that cannot be
      // selected.
      this.nameView.setTextColor(-1879048193);
    }
    this.nameView.setText(dirItem.name);
  }
}
