/*
 * Highlight-based tool that allows several items to be selected at once, and shows a prompt and
 * reports usage when activated.
 */
package app.drawing.tool;

import app.drawing.main.StatsReporter;

import com.gardevik.drawingexplorer.R;

public class MeasureTool extends HighlightTool 
{
	public MeasureTool() 
	{
		this.kind = 214;
	}
	
	@Override
	public void activate()
	{
		super.activate();
		this.sendMessageChange(R.string.retainSelectItemLayer);
		StatsReporter.getInstance().reportFunction(10160);
	}

	@Override
	public boolean isMultiSelect()
	{
		return true;
	}
}
