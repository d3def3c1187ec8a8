package app.drawing.tool;

import app.drawing.main.StatsReporter;

/**
 * Highlight tool that allows more than one selection.
 */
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
		this.sendMessageChange(2131821817);
		StatsReporter.getInstance().reportFunction(10160);
	}

	@Override
	public boolean isMultiSelect()
	{
		return true;
	}
}
