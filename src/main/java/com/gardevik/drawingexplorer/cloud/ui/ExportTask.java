/*
 * Runs on a worker thread to check whether a cloud file's project has a newer version, then posts
 * one of three UI tasks through the popup's handler.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import com.gardevik.drawingexplorer.cloud.sync.ProjectVersionChecker;

class ExportTask implements Runnable
{
	final FileActionPopup owner;
	final String projectId;
	final String cloudFileId;

	ExportTask(FileActionPopup owner, String projectId, String cloudFileId)
	{
		this.owner = owner;
		this.projectId = projectId;
		this.cloudFileId = cloudFileId;
	}

	@Override
	public void run()
	{
		ProjectVersionChecker checker = new ProjectVersionChecker(this.projectId, this.cloudFileId);
		StringBuffer pm = new StringBuffer();
		StringBuffer errorCode = new StringBuffer();
		// hasUpdate fills pm with a message and errorCode with a code. An update wins first, then
		// a non-empty error code, and otherwise RetryTask is posted.
		if (checker.hasUpdate(pm, errorCode))
		{
			owner.handler.post(new ExportPromptDialog(this));
		}
		else if (errorCode.length() > 0)
		{
            String e = pm.toString();
            String ec = errorCode.toString();
			owner.handler.post(new ConfirmDialogTask(this, ec, e));
		}
		else
		{
			owner.handler.post(new RetryTask(this));
		}
	}
}
