/*
 * List row for the two-drawing picker: it shows a check mark for selected drawings and the
 * drawing's display name.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

import java.io.File;

class DrawingItemView extends LinearLayout{
	final DoubleViewSelectDialog dialog;
	public DrawingItemView(DoubleViewSelectDialog dl,Context context) {
		super(context);
		dialog=dl;
		LayoutInflater.from(context).inflate(R.layout.view_drawinglist_item, this);
		
		Button closeBtn=(Button)findViewById(R.id.btnClose);
		// The layout's close button is hidden in this picker.
		closeBtn.setVisibility(View.GONE);
	}
	public void bind(Object source){
		DrawingView d=(DrawingView)source;
		ImageView checkImg=(ImageView)findViewById(R.id.ivSelect);
		// The check image is set before the null check, so a null item still shows an unchecked
		// box.
		if(dialog.selectedDrawings.contains(d)){
			checkImg.setImageResource(R.drawable.ic_checkbox_checked);
		}else{
			checkImg.setImageResource(R.drawable.ic_checkbox);
		}
		TextView name=(TextView)findViewById(R.id.tvDrawingName);
		// For a null item the name text keeps whatever it held before.
		if(d!=null){
			String displayName;
			DrawingScene ds=(DrawingScene)d.getScene();
			if(ds.isCloudMode()){
				//是云图纸
				CloudFileManager cm=CloudFileManager.getInstance();
				// A cloud drawing shows the value from getFileHash for its file id and share key.
				displayName=cm.getFileHash(ds.getCloudFileId(),ds.getShareKey());
			}else{
				//是本地图纸
				String path=ds.getDrawingPath();
		    	// The local name is the text after the last separator. For example, "/x/plan.dwg"
		    	// shows as "plan.dwg".
		    	int pos=path.lastIndexOf(File.separatorChar);
		    	if(pos>-1&&pos<path.length()){
		    		path=path.substring(pos+1);
		    	}
		    	displayName=path;
			}
			name.setText(displayName);
		}
	}
}
