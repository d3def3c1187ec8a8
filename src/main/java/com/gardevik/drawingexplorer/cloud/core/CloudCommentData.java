/*
 * Plain record of a comment's owner, sharing flag, local and server versions, and storage path.
 */
package com.gardevik.drawingexplorer.cloud.core;

public class CloudCommentData {
	public String MemberId;
	public int SharedFlag = 0;
	public int LocalVersion = 0;
	public int ServerVersion = 0;
	public String OSSPath;
	
	public boolean isShared(){
		return SharedFlag == 1;
	}
	public boolean needUpdate(){
		// Equal versions count as up to date; only a strictly higher server version triggers an
		// update.
		return LocalVersion < ServerVersion;
	}
}
