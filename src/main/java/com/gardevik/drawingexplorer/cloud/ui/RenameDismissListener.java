/*
 * After the member rename dialog closes, reloads the row's member view and shows a toast only when
 * the dialog reports a rename; the dialog must be a RenameMemberDialog.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;

class RenameDismissListener implements DialogInterface.OnDismissListener
{
	final RenameClickListener owner;

	RenameDismissListener(RenameClickListener owner)
	{
		this.owner = owner;
	}

    @Override
    public void onDismiss(DialogInterface dialog)
    {
		if (((RenameMemberDialog)dialog).isRenamed())
		{
			this.owner.owner.memberView.loadMembers();
			Toast.makeText(this.owner.owner.context, R.string.renameMemberSuccessful, Toast.LENGTH_SHORT).show();
		}
    }
}
