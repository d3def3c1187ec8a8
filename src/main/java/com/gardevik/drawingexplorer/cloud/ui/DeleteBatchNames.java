package com.gardevik.drawingexplorer.cloud.ui;

import java.util.List;

/*
 * Batch delete, joins the drawing ids of up to ten items per batch with commas.
 */
class DeleteBatchNames
{
	final CloudRecycleBinDialog dialog;
	final List items;
	private int index;
	private int count;
	
	public DeleteBatchNames(CloudRecycleBinDialog dialog, List items)
	{	this.dialog = dialog;
		this.items = items;
		index = 0;
		count = items.size();
	}
	
	public boolean isDone()
	{	return index >= count;
	}
	
	/**
	 * Must not be called once isDone() is true. Example: 23 items take three calls, returning ten,
	 * ten and three ids joined as "p1,p2,...". No comma follows the tenth or the last id.
	 */
	public String nextNames()
	{	RecycleFileItem rfi;
		int f = 0;
		String filesStr = "";
		
		while (f < 10)
		{	rfi = (RecycleFileItem) items.get(index++);
			filesStr = filesStr.concat(rfi.drawingId);
			f++;
			if (index >= count)
			{	break;
			}
			else if (f < 10)
			{	filesStr = filesStr.concat(",");
			}
		}
		
		return filesStr;
	}

}
