/*
 * Calls onComplete on the owner's callback when run; it does nothing else.
 */
package com.gardevik.drawingexplorer;

class UploadCompleteRunnable implements Runnable
{
	final OssUploadCallback owner;

	
	UploadCompleteRunnable(OssUploadCallback owner)
	{
		this.owner = owner;
	}
	
	
	public void run()
	{
		owner.callback.onComplete();
	}
}
