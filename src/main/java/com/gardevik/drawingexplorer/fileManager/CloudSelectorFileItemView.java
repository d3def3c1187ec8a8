/*
 * List row view for the cloud selector: it shows an icon, a name and a download progress bar. The
 * adapter calls bind() when a row is shown. The dialog finds the visible row and calls
 * setProgress() during a download.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

import java.io.File;

class CloudSelectorFileItemView extends LinearLayout{
	final CloudFileSelectorDialog dialog;
	private ImageView iconView;
	private TextView nameView;
	private ProgressBar progressBar;
	public CloudSelectorFileItemView(CloudFileSelectorDialog dl,Context context) {
		super(context);
		dialog=dl;
		LayoutInflater.from(context).inflate(R.layout.view_cloud_selector_file_item, this);
		iconView=(ImageView)findViewById(R.id.ivIcon);
		nameView=(TextView)findViewById(R.id.tvCloudFileName);
		 progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		// The bar starts hidden and appears only once setProgress() gets a value below the
		// maximum.
		hideProgress();
	}

	public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A value equal to the bar's maximum hides it. With a maximum of 100, setProgress(100) hides
     * the bar and setProgress(40) shows it at 40.
     */
    public void setProgress(int value) {
        if (value == progressBar.getMax()) {
            // 隐藏进度条
            hideProgress();
        } else {
            // 显示进度条
            if (!progressBar.isShown()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(value);
        }
    }

	/**
	 * Type 0 shows the project icon and type 1 the folder icon. Any other type is a file, whose
	 * icon depends on whether it exists at the same local path openCloudFile checks.
	 */
	public void bind(CloudFileItem item){
		if (item.type == 0) {
            iconView.setImageResource(R.drawable.cloud_project);
        } else if (item.type == 1) {
            iconView.setImageResource(R.drawable.icon_folder);
        } else {
            String filePath=CloudFileManager.getInstance().resolveLocalPath(item.projectId, item.fileId);
            File file=new File(filePath);
            if(file.exists()){
            	iconView.setImageResource(R.drawable.cloud_file_exist);
            }else{
            	iconView.setImageResource(R.drawable.icon_file);
            }
        }
        nameView.setTextColor(Color.WHITE);
        nameView.setText(item.name);
	}
}
