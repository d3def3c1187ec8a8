/*
 * Builds a list entry for a file, tagged FI_FILE with the file icon. When details are requested,
 * the file's size is formatted once at construction. Two flags tell the list whether to show those
 * details and a dim bar.
 */
package com.gardevik.drawingexplorer.fileManager;

import com.gardevik.drawingexplorer.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class FileItem extends BaseFileItem {
	private boolean displayDetails = false;
	private boolean displayDimBar = false;
	
	/**
	 * Stays null when details were not requested at construction.
	 */
	private String size;
	
	public FileItem(File file,boolean bSelectable,boolean bDisplayDetails,boolean bDisplayDimBar) {
		super(file,bSelectable);
		this.displayDetails = bDisplayDetails;
		this.displayDimBar = bDisplayDimBar;
		
		this.itemType = FI_FILE;
		this.imageID = R.drawable.icon_file;
		
		if (bDisplayDetails)
		{
			size=getFileSize(file);
		}
	}
	
	public boolean canDisplayDetails() {
		return this.displayDetails;
	}

	public boolean canDisplayDimBar() {
		return this.displayDimBar;
	}
	
	public String getSizeInfo(){
		return this.size;
	}

	private String getFileSize(File file){
		String ret = "";
		FileInputStream fis=null;
		try {
			fis = new FileInputStream(file);
			// The file's length is taken as the size. A zero-byte or unreadable file yields "".
			long size = file.length();			
			// Units step at 1024: 500 gives "500B", 2048 gives "2K", and 1572864 gives "1.50M". K
			// uses integer division and drops the remainder, while M and G keep two decimals.
			if (size>0){
				DecimalFormat df = new DecimalFormat("#.00");
				if (size<1024)
				{
					ret = Long.toString(size)+"B";
				}else if (size<1024*1024)
				{
					ret = Long.toString(size/1024)+"K";
				}
				else if (size<1024*1024*1024)
				{
					ret = df.format((double)size/(1024*1024))+"M";
				}else {
					ret = df.format((double)size/(1024*1024*1024))+"G";
				}
			}
		}catch (Exception e)
		{
			
		}finally{
			try {
				fis.close();
			} catch (Exception e) {
			} 
		}
		return ret;
	}
}
