/*
 * On a dialog button click, opens a RenameMemberDialog for the member in the view's project and
 * attaches MemberRenameDismissListener to react when it closes.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.DialogInterface;

import com.gardevik.drawingexplorer.cloud.sync.UploadTask;

class MemberRenameClickListener implements DialogInterface.OnClickListener
{
	final CloudMemberView view;
	final UploadTask member;

	MemberRenameClickListener(CloudMemberView view, UploadTask member)
	{
		this.view = view;
		this.member = member;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		RenameMemberDialog d2 = new RenameMemberDialog(this.view.context, this.view.project.id, this.member);
		d2.setOnDismissListener(new MemberRenameDismissListener(this));
		d2.show();
    }
}
