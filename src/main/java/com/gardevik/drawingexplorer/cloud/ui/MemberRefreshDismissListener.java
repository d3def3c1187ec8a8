/*
 * Reloads members after the add-member dialog closes, but only if it reports an addition; the
 * dialog must be an AddMemberDialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

class MemberRefreshDismissListener implements DialogInterface.OnDismissListener
{
	final CloudMemberView view;

	MemberRefreshDismissListener(CloudMemberView view)
	{
		this.view = view;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (((AddMemberDialog)dialog).isAdded())
		{
			this.view.loadMembers();
		}
	}
}
