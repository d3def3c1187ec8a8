package com.gardevik.drawingexplorer;

class DelayedTaskRunnable implements Runnable
{
	final OssUploadCallback owner;

	
	DelayedTaskRunnable(OssUploadCallback owner)
	{
		this.owner = owner;
	}
	
	
	/**
	 * Runs the owner's callback; it must be non-null when this runs.
	 */
	public void run()
	{
		owner.callback.onComplete();
	}
}
