/*
 * When the rename dialog closes after a rename, the adapter redraws the list from its current data
 * instead of reloading members, and a toast confirms the rename.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class MemberRenameDismissListener implements DialogInterface.OnDismissListener
{
	final MemberRenameClickListener owner;

	MemberRenameDismissListener(MemberRenameClickListener owner)
	{
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (((RenameMemberDialog)dialog).isRenamed())
		{
			this.owner.view.memberAdapter.notifyDataSetChanged();
			Toast.makeText(this.owner.view.context, R.string.renameMemberSuccessful, Toast.LENGTH_SHORT).show();
		}
	}
}
