/*
 * Confirmation dialog for converting to the single view. It shows the current drawing's name and
 * type. The convert button sets confirmed and dismisses, while the close icon dismisses only, so a
 * caller reads isConfirmed() after dismissal to learn the choice.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.DrawingView;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

import java.io.File;

/**
 * 转化到单视图的确认界面
 *
 */
public class DoubleModeDetailDialog extends Dialog{
	private DrawingView drawing;
	/**
	 * Only the convert button sets this to true.
	 */
	Boolean confirmed;
	public DoubleModeDetailDialog(Context context,DrawingView drawing) {
		super(context);
		this.drawing=drawing;
		confirmed=false;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View contentView=inflater.inflate(R.layout.dialog_doublemodeview_detail, null);
	    setContentView(contentView);
	    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    // The dialog is given a fixed width of 300dp.
	    getWindow().getAttributes().width= DisplayScale.getInstance().dpToPx(300.0F);
		
	    ImageView closeIcon=(ImageView)contentView.findViewById(R.id.ivClose);
	    closeIcon.setOnClickListener(new DetailCloseListener(this));
	    //初始化显示图纸名称和类型
	    TextView drawingNameView=(TextView)contentView.findViewById(R.id.tvDrawingName);
	    TextView drawingTypeView=(TextView)contentView.findViewById(R.id.tvDrawingType);
	    DrawingScene scene=(DrawingScene)drawing.getScene();
	    // A cloud drawing shows the value from getFileHash for its file id and share key, not a
	    // local path.
	    if(scene.isCloudMode()){
	    	drawingNameView.setText(CloudFileManager.getInstance().getFileHash(
	    			scene.getCloudFileId(),scene.getShareKey()));
	    	drawingTypeView.setText(R.string.drawingType_cloud);
	    }else{
	    	String path=scene.getDrawingPath();
	    	// Only the text after the last separator is kept. For example, "/sdcard/a/b.dwg" shows
	    	// as "b.dwg", and a path with no separator is shown whole.
	    	int pos=path.lastIndexOf(File.separatorChar);
	    	if(pos>-1&&pos<path.length()){
	    		path=path.substring(pos+1);
	    	}
	    	drawingNameView.setText(path);
	    	drawingTypeView.setText(R.string.drawingType_local);
	    }
	    Button convertOK=(Button)contentView.findViewById(R.id.btnConvertToSingle);
	    convertOK.setOnClickListener(new ConvertClickListener(this));
	}
	public boolean isConfirmed(){
		return confirmed;
	}
}
