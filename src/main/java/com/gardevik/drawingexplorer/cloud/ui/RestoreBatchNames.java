package com.gardevik.drawingexplorer.cloud.ui;

import java.util.List;

/*
 * Batch restore, hands out one item's drawing id at a time.
 */
class RestoreBatchNames
{
	final CloudRecycleBinDialog dialog;
	final List items;
	private int index;
	private int count;
	
	public RestoreBatchNames(CloudRecycleBinDialog dialog, List items)
	{	this.dialog = dialog;
		this.items = items;
		index = 0;
		count = items.size();
	}
	
	public boolean isDone()
	{	return index >= count;
	}
	
	/**
	 * Must not be called once isDone() is true, or get throws. Each call advances by one, so n
	 * items take n calls.
	 */
	public String nextName()
	{	RecycleFileItem rfi = (RecycleFileItem) items.get(index++);
		return rfi.drawingId;
	}

}
