/*
 * Reports the result of refreshing members. Success reloads the list and shows a toast, while
 * failure shows a dialog whose button passes the error code to showLoginForCode.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class MemberRefreshCallback implements SyncCallback<Void>
{
	final CloudMemberView view;

	MemberRefreshCallback(CloudMemberView view)
	{
		this.view = view;
	}

	@Override
	public void onFailure(String error, String message)
	{
		StringBuffer sb = new StringBuffer(this.view.context.getString(R.string.refresh));
		sb.append(this.view.context.getString(R.string.failed));
		sb.append(": ");
		sb.append(message);
		// No showErrorForCode check comes first here, so every failure shows this message dialog.
		AppUtils.showMessageDialog(this.view.context, sb.toString(), new RefreshRetryListener(this, error));
	}

	@Override
	public void onSuccess(Void result)
	{
		this.view.loadMembers();
		Toast.makeText(this.view.context, R.string.refreshSuccessful, Toast.LENGTH_SHORT).show();
	}
}
