package app.drawing.dimension;

public class StyleFlags
{
	public StyleFlags()
	{
		// Defaults: visible, locked and hidden all start true, and the numeric fields start at
		// zero.
		visible = true;
		width = 0;
		locked = true;
		depth = 0;
		hidden = true;
		level = 0;
	}

	public boolean visible;
	public int width;
	public boolean locked;
	public int depth;
	public boolean hidden;
	public int level;
}
