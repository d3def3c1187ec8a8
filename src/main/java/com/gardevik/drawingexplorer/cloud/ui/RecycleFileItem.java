/*
 * Holds one recycle bin entry: its id, name, time, folder flag and selection state, plus a display
 * size that formatSize builds once.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import java.text.DecimalFormat;

/*
 * An entry of the cloud recycle bin list.
 */
class RecycleFileItem
{
	final CloudRecycleBinDialog dialog;
	
	public String drawingId;
	public String fileName;
	public String createTime;
	public boolean isFolder;
	public boolean selected;
	public String sizeText;
	
	RecycleFileItem(CloudRecycleBinDialog dialog)
	{	this.dialog = dialog;
		
		selected = false;
	}
	
	public void formatSize(int size)
	{	String sizeStr = "";
		// A size of zero or less leaves the text empty.
		if (size > 0)
		{
			DecimalFormat df = new DecimalFormat("#.00");
			if(size < 1024) 
			{   sizeStr = size + "B";
		    }
		    else if (size < 1024 * 1024) 
		    {   size = size / 1024;
		    	sizeStr = size +"K";
		    }
		    else if (size < 1024 * 1024 * 1024) 
		    {   sizeStr = df.format (size / (1024 * 1024.0)) + "M";
		    }
		    else
		    {   sizeStr = df.format (size / (1024 * 1024 * 1024.0)) + "G";
		    }
		}

		this.sizeText = sizeStr;
	}

	
}
