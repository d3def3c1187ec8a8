/*
 * Reports the result of an add-member request, closing the dialog held by parent whether the
 * request succeeds or fails.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.SyncCallback;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

class AddMemberCallback implements SyncCallback<Void>
{
	final AddMemberConfirmListener parent;
	final Context context;

	AddMemberCallback(AddMemberConfirmListener parent, Context context)
	{
		this.parent = parent;
		this.context = context;
	}

	@Override
	public void onFailure(String error, String message)
	{
		StringBuffer sb = new StringBuffer(context.getString(R.string.addMember));
		sb.append(context.getString(R.string.failed));
		sb.append(": ");
		sb.append(message);
		// A generic message dialog appears only when showErrorForCode reports that it did not
		// handle the error code itself.
		if (!CloudView.showErrorForCode(context, parent.dialog.projectId, error, sb.toString()))
		{
			AppUtils.showMessageDialog(context, sb.toString(), new ConfirmClickListener(this, error));
		}
		parent.dialog.dismiss();
	}

	@Override
	public void onSuccess(Void result)
	{
		// The added flag is set before dismiss, so anything that reacts to the dismissal can
		// already read it.
		parent.dialog.added = true;
		parent.dialog.dismiss();
	}
}
