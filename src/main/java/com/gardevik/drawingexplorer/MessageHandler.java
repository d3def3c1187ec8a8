/*
 * Dispatches messages to two overridable hooks: what 2 goes to onIntMessage with arg1 and arg2,
 * and every other message goes to onDataMessage.
 */
package com.gardevik.drawingexplorer;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler {

	public void onIntMessage(int index, int returnCode) {

	}

	public void onDataMessage(ResponseData data) {

	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The cast runs for every message, so obj must be null or a ResponseData even when what is
		// 2.
		ResponseData data = (ResponseData) msg.obj;
		if (msg.what == 2) {
			onIntMessage(msg.arg1, msg.arg2);
		} else {
			onDataMessage(data);
		}

	}

}
