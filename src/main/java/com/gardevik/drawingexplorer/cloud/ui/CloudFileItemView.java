/*
 * Shows one cloud file or folder row: the constructor inflates the row layout into this
 * RelativeLayout and initViews looks up its child views, after which CloudFileListAdapter binds an
 * item with setFileItem, hides the bar with hideProgress and may call setFilterKeyWord.
 * setFilterKeyWord reads back the name that setFileItem wrote, so it must run after it. The more
 * button hands this view to MoreClickListener, which reads fileItem, listView and moreButton
 * directly, so those fields are package-private. setProgress shows a progress bar that hides
 * itself once it reaches its maximum.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.util.Locale;

// 文件列表Item分项的View类，负责文件列表中的Item分项的显示操作
public class CloudFileItemView extends RelativeLayout {
    /**
     * The bound item; null until setFileItem runs, and read by MoreClickListener when the more
     * button is tapped.
     */
    CloudFileInfo fileItem;
    ImageView moreButton;
    /**
     * The parent list; MoreClickListener casts it to ListView to reach a CloudFileListAdapter, so
     * it must be a ListView using that adapter.
     */
    ViewGroup listView;
    // 文件分项的图标
    private ImageView iconView;
    // 文件分项的标题
    private TextView nameView;
    // 文件分项的创建时间文本
    private TextView timeView;
    // 文件分项的文件大小文本
    private TextView sizeView;
    // 文件分项的进度条
    private ProgressBar progressBar;

    // 构造方法
    public CloudFileItemView(Context context, ViewGroup listView) {
        super(context);
        this.listView = listView;
        // 创建指定ID的布局视图对象
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children here, where initViews
        // then finds them by id.
        inflater.inflate(R.layout.view_cloud_file_item, this);
        // 初始化分项的各个组件
        initViews();
    }

    // 获取文件分项对象
    public CloudFileInfo getItem() {
        return fileItem;
    }

    // 设置文件分项对象
    public void setFileItem(CloudFileInfo item) {
        this.fileItem = item;
        // A selected item is drawn as a folder, and its size text is hidden with INVISIBLE, which
        // keeps its space in the layout.
        if (fileItem.selected) {
            iconView.setImageResource(R.drawable.icon_folder);
            sizeView.setVisibility(View.INVISIBLE);
        } else {
            // For other items the icon shows whether a copy already exists at localPath; the file
            // system is checked on every bind.
            if ((new File(item.localPath)).exists()) {
                iconView.setImageResource(R.drawable.cloud_file_exist);
            } else {
                iconView.setImageResource(R.drawable.icon_file);
            }
            // Visibility is set back to VISIBLE because the adapter reuses rows, and a row that
            // last showed a folder would still hide its size.
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText(this.fileItem.sizeText);
        }
        nameView.setText(this.fileItem.name);
        timeView.setText(this.fileItem.modifiedTime);
    }

    // 隐藏进度条
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    // 设置进度信息
    public void setProgress(int progress) {
        // Reaching the bar's maximum counts as finished and hides the bar; with a maximum of 100,
        // a value of 100 hides it and 40 shows it at 40.
        if (progress == progressBar.getMax()) {
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
    }

    // 高亮显示文件名中的搜索关键字
    public void setFilterKeyWord(String filterKeyword) {
        String strContent = nameView.getText().toString();
        // Only the first match is marked; for name "Plan.dwg" and keyword "plan", index is 0,
        // endIndex is 4 and the text becomes <font color='red'>Plan</font>.dwg.
        int index = strContent.toLowerCase(Locale.getDefault()).indexOf(filterKeyword, 0);
        if (index != -1) {
            int endIndex = filterKeyword.length() + index;
            StringBuffer buffer = new StringBuffer();
            buffer.append(strContent.substring(0, index));
            buffer.append("<font color='red'>");
            buffer.append(strContent.substring(index, endIndex));
            buffer.append("</font>");
            buffer.append(strContent.substring(endIndex, strContent.length()));
            strContent = buffer.toString();
            nameView.setText(Html.fromHtml(strContent));
        }
    }

    // 初始化分项的各个组件
    private void initViews() {
        // 文件分项的图标
        iconView = (ImageView) this.findViewById(R.id.ivIcon);
        // 文件分项的更多操作
        moreButton = (ImageView) this.findViewById(R.id.ivMore);
        // 文件分项的标题
        nameView = (TextView) this.findViewById(R.id.tvCloudFileName);
        // 文件分项的创建时间文本
        timeView = (TextView) this.findViewById(R.id.tvCloudCreateTime);
        // 文件分项的文件大小文本
        sizeView = (TextView) this.findViewById(R.id.tvCloudFileSize);
        // 文件分项的进度条
        progressBar = (ProgressBar) this.findViewById(R.id.download_progressbar);
        // The bar starts hidden and is only made visible by setProgress.
        progressBar.setVisibility(View.INVISIBLE);
        moreButton.setImageResource(R.drawable.ic_more);
        // A focusable child inside a list row stops the row itself from receiving item clicks, so
        // the button is made non-focusable.
        moreButton.setFocusable(false);
        moreButton.setBackgroundColor(Color.TRANSPARENT);
        // 文件更多操作的点击事件
        moreButton.setOnClickListener(new MoreClickListener(this));
    }
}
