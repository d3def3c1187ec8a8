/*
 * Starts deleting the member bound to the row, identified by the row's display name and member id,
 * and DeleteCallback reports the result.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

class DeleteClickListener implements View.OnClickListener
{
	final DeleteMemberClickListener owner;

	DeleteClickListener(DeleteMemberClickListener owner)
	{
		this.owner = owner;
	}

    @Override
    public void onClick(View v)
    {
		CloudFileManager.getInstance().deleteMember(owner.row.displayName, owner.row.member.id, new DeleteCallback(this));
    }
}
