/*
 * Inflates a directory row layout into a RelativeLayout and exposes its icon and name views.
 * setDirItem fills them from a FileEntry, whose level picks the icon and, past level 1, a dimmed
 * name color.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import app.cloud.filelist.FileEntry;

//云目录视图项
public class CloudDirItemView extends RelativeLayout {
    public ImageView iconView;
    public TextView nameView;

    public CloudDirItemView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the layout's children to this view, so the lookups below
        // search that tree.
        View rootView = inflater.inflate(R.layout.cloud_fs_dir_item_view, this);
        iconView = rootView.findViewById(R.id.dir_icon_view);
        nameView = rootView.findViewById(R.id.dir_name_view);
    }

    public void setDirItem(FileEntry entry) {
        // Reset to opaque white on each call so a dimmed color from an earlier, deeper entry does
        // not linger.
        nameView.setTextColor(0xFFFFFFFF);

        if (entry.level == 0) {
            iconView.setImageResource(R.drawable.arrow_down_icon);
        } else if (entry.level == 1) {
            iconView.setImageResource(R.drawable.location);
        } else {
            iconView.setImageResource(R.drawable.back_icon);
            nameView.setTextColor(0x8FFFFFFF);
        }
        nameView.setText(entry.name);
    }
}
