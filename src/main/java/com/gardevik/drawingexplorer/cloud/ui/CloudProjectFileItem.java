/*
 * Holds one cloud project entry's metadata in public fields and exposes its Name to the shared
 * comparator. It also turns a byte count into a short size label.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import java.text.DecimalFormat;

public class CloudProjectFileItem implements ICloudCompItem{
	public String Id;
	public String ParentId;
	public String Name;
	public String ProjectId;
	public String FileType;
	public String FileSize;
	public String CreateTime;
	public boolean IsDir = false;
	public String LocalFilePath;
	public void setFileSize(int value){
		DecimalFormat df = new DecimalFormat("#.00");
		String sizeStr = "";
		// Zero or negative sizes leave FileSize empty. Kilobytes use integer division, so 1536
		// becomes "1K", while 5242880 becomes "5.00M".
		if(value>0){
			if(value<1024){
				sizeStr = value + "B";
			}else if(value < 1024*1024){
				sizeStr = value/1024 + "K";
			}else if(value < 1024 *1024*1024){
				sizeStr = df.format((double)value/(double)(1024*1024)) + "M";
			}else{
				sizeStr = df.format((double)value/(double)(1024*1024*1024)) + "G";
			}
		}
		FileSize = sizeStr;
	}
	
	public String getName(){
		return Name;
	}
}
