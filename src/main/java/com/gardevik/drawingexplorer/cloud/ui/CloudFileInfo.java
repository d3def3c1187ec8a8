/*
 * Holds display data for one cloud list entry, including a readable size string built from a byte
 * count.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import java.text.DecimalFormat;

public class CloudFileInfo implements NamedItem 
{
	public boolean selected = false;
	public String path;
	public String projectId;
	public String cloudFileId;
	public String name;
	public String localPath;
	public String projectName;
	public String modifiedTime;
	public String sizeText;

	@Override
	public String getName()
	{
		return this.name;
	}

	/**
	 * A byte count of zero or less gives an empty string. For example, 1572864 is at least
	 * 1024*1024, so it becomes 1.5, which the "#.00" format writes as "1.50M".
	 */
	public void setSizeText(int fileSize)
	{
		String sizeText;
		if (fileSize > 0)
		{
			String compatible = "00";
			DecimalFormat df = new DecimalFormat("#." + compatible);
			int sizeBits = 1;
			int sizeKB = 1024 * sizeBits;
			int sizeMB = 1024 * 1024 * sizeBits;
			int sizeGB = 1024 * 1024 * 1024 * sizeBits;
			if (fileSize >= sizeGB)
			{
				sizeText = df.format((double)fileSize / sizeGB) + "G";
			}
			else if (fileSize >= sizeMB)
			{
				sizeText = df.format((double)fileSize / sizeMB) + "M";
			}
			else if (fileSize >= sizeKB)
			{
				// The kilobyte case uses integer division with no decimals, so 1536 gives "1K".
				sizeText = (fileSize / sizeKB) + "K";
			}
			else
			{
				sizeText = fileSize + "B";
			}
		}
		else sizeText = "";
		this.sizeText = sizeText;
	}
}
