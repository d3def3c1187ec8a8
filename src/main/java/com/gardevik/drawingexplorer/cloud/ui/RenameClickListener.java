/*
 * Opens a rename dialog for the row's member, passing the row's display name, and
 * RenameDismissListener reacts when that dialog closes.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

class RenameClickListener implements View.OnClickListener
{
	final CloudMemberRowView owner;

	RenameClickListener(CloudMemberRowView owner)
	{
		this.owner = owner;
	}

    @Override
    public void onClick(View v)
    {
		RenameMemberDialog dialog = new RenameMemberDialog(owner.context, owner.displayName, owner.member);
		dialog.setOnDismissListener(new RenameDismissListener(this));
		dialog.show();
    }
}
