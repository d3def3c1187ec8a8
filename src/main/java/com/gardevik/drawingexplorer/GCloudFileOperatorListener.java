package com.gardevik.drawingexplorer;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * 消息监听者
 * 
 */
public class GCloudFileOperatorListener extends Handler {

	public void begin(int type) {
	}

	public void process(int finish, int totalLength) {
	}

	public void done(GCloudFileOperator.OperationResult result) {

	}

	/**
	 * Every message except what 2 is treated as completion, and obj is cast to OperationResult.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		GCloudFileOperator.OperationResult result = (GCloudFileOperator.OperationResult) msg.obj;
		// what == 2 carries progress in arg1/arg2
		if (msg.what == 2)
			process(msg.arg1, msg.arg2);
		else
			done(result);
	}

}
