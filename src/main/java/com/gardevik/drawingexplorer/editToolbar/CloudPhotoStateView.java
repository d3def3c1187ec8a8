/*
 * A centered popup that reports progress while photos are uploaded or downloaded, and lets the
 * user stop the run. The caller starts a run with setTypeAndTotalNum, then calls notifySucceedOnce
 * for each finished photo or notifyWebError on a network failure, and polls isInterrupt to learn
 * whether to stop. The single control button first acts as cancel; pressing it, reaching the
 * total, or a network error moves it to the completed state, where it reads OK and a further press
 * dismisses the window. refreshMessage rebuilds the text from operationType, currentNum, totalNum
 * and the cancel or error flag.
 */
package com.gardevik.drawingexplorer.editToolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GScreenAdapter;

//“工具栏”-”云“功能-顶部隐藏-”状态”按钮-Windows气泡提示
public class CloudPhotoStateView extends PopupWindow {	
	public static final int UploadType = 0; 
	public static final int DownloadType = 1;
	private final int windowWidthDp = 240;
	private final int windowHeightDp = 130;
	private final int Cancelable = 0;
	private final int Completed = 1;
	private int totalNum;
	private int currentNum;
	private int controlButtonType;//0、取消 1、确定
	/**
	 * refreshMessage only checks for 1; any other value produces the upload text.
	 */
	private int operationType;//0、upload时  1、download时
	private View contentView;
	private View parentView;
	private TextView tvMessage;
	private Button btnControl;

	public CloudPhotoStateView(Context context, View parentView) {
		super(context);

		this.parentView = parentView;
		
		int windowWidth = GScreenAdapter.instance().dip2px(windowWidthDp) ;
		int windowHeight = GScreenAdapter.instance().dip2px(windowHeightDp);
		setHeight(windowHeight);
		setWidth(windowWidth);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.view_cloud_state, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		setContentView(contentView);
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(null);

		tvMessage = (TextView)contentView.findViewById(R.id.tvMessage);
		btnControl = (Button)contentView.findViewById(R.id.btnControl);
		btnControl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the cancel state a press only switches to completed without dismissing;
				// isInterrupt now returns true, and a second press closes the window.
				if(controlButtonType==Cancelable){
					setCompleted();
				}else{
					dismiss();
				}
			}
		});
	}
	
	//在显示位置显示气泡窗
	public void show(){
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
	
	//interrupt
	public boolean isInterrupt(){
		// True once the button is in the completed state, which covers a user cancel, a finished
		// run and a network error alike.
		return controlButtonType==Completed?true:false;
	}
	
	//修改下载类别type、该类别下下载数目
	public void setTypeAndTotalNum(int type,int totalN){
		operationType = type;
		controlButtonType = Cancelable;
		btnControl.setText(R.string.cancel);
		//数目
		totalNum = totalN;
		currentNum = 0;
		refreshMessage(false,false);
		// With a total of 0 the run is complete at once: the message says no photo needs the
		// operation and the button shows OK.
		if(currentNum==totalNum){
			setCompleted();
		}
	}

	//成功处理一张图片
	public void notifySucceedOnce(){
		// Counting continues after a cancel: with a total of 5, cancelled and then a third
		// success, the message says interrupted, 3 done, total 5; reaching 5 still shows the
		// success text.
		currentNum++;
		if(currentNum==totalNum){
			refreshMessage(false,false);
			setCompleted();
		}else if(controlButtonType==Completed){
			refreshMessage(true,false);
		}else{
			refreshMessage(false,false);
		}
	}
	
	public void notifyWebError(){
		// The state is set before the message is built; if every photo already succeeded, the
		// all-done branch wins over the network error text.
		setCompleted();
		refreshMessage(false,true);
	}
	
	//气泡内容
	private void refreshMessage(boolean bCancel,boolean bWebError){
		Context context = getContentView().getContext();
		String operationStr = context.getString(R.string.upload);
		String commentSucceedStr = context.getString(R.string.uploadcomments_success);
		if(operationType == 1){
			operationStr = context.getString(R.string.download);
			commentSucceedStr = context.getString(R.string.downloadcomments_success);
		}
		String photoStateStr;
		// Branch order sets priority: zero total, then all done, then cancel, then network error,
		// otherwise the running count such as 2/5.
		if(totalNum==0){
			StringBuffer buf = new StringBuffer(context.getString(R.string.nonePhotoNeedTo)).append(operationStr).append('.');
			photoStateStr = buf.toString();
		}else if(currentNum==totalNum){
			photoStateStr = String.format(context.getString(R.string.SuccessinOperatephotos),operationStr+String.valueOf(totalNum));
		}else if(bCancel){
			String operStr = String.format(context.getString(R.string.SuccessinOperatephotos), operationStr+String.valueOf(currentNum));
			String totalStr = String.format(context.getString(R.string.totalnumis), totalNum);
			StringBuffer buf = new StringBuffer(context.getString(R.string.operationinterrupt)).append(",").append(operStr).append(",").append(totalStr);
			photoStateStr = buf.toString();
		}else if(bWebError){
			String operStr = String.format(context.getString(R.string.SuccessinOperatephotos), operationStr+String.valueOf(currentNum));
			String totalStr = String.format(context.getString(R.string.totalnumis), totalNum);
			StringBuffer buf = new StringBuffer(context.getString(R.string.network_error)).append(",").append(operStr).append(",").append(totalStr);
			photoStateStr = buf.toString();
		}else{
			StringBuffer buf = new StringBuffer(context.getString(R.string.being)).
					append(operationStr).append(context.getString(R.string.photo)).append(" ").append(currentNum).append('/').append(totalNum);
			photoStateStr = buf.toString();
		}
		// The comment-success line always heads the message, above the photo state line.
		StringBuffer buf = new StringBuffer(commentSucceedStr).append("\n").append(photoStateStr);
		tvMessage.setText(buf.toString());
	}
	
	//设置为完成状态
	private void setCompleted(){
		controlButtonType = Completed;
		btnControl.setText(R.string.ok);
	}
}
