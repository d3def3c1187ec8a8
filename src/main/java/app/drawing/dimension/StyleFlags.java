package app.drawing.dimension;

public class StyleFlags
{
	public StyleFlags()
	{
		// Defaults: the three unit flags all start true, and the precisions start at zero.
		areaUnitActual = true;
		areaPrecision = 0;
		lengthUnitActual = true;
		lengthPrecision = 0;
		coordUnitActual = true;
		coordPrecision = 0;
	}

	public boolean areaUnitActual;
	public int areaPrecision;
	public boolean lengthUnitActual;
	public int lengthPrecision;
	public boolean coordUnitActual;
	public int coordPrecision;
}
