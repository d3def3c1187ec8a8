/*
 * Tests whether two 2D points coincide, using for each axis a tolerance that grows with the size
 * of the first point's coordinate.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GGeoUtils
{
	public static boolean isTwoPointEqual(GVector2d pt1,GVector2d pt2)
	{
		double dDelta = 0.000001;

		int nInt = (int) pt1.x;
		// Starting from 1e-6, each decimal digit of the integer part multiplies the tolerance by
		// 10, so x = 345 gives about 1e-3; the second point's size is ignored.
		while (nInt != 0)
		{
			dDelta *= 10;
			nInt /= 10;
			if (Double.compare(dDelta, 0.1) == 0)
				break;
		}
		boolean bResx = Double.compare(Math.abs(pt1.x - pt2.x), dDelta) <= 0;
		if (bResx == false)
			return bResx;
		dDelta = 0.000001;
		nInt = (int) pt1.y;
		while (nInt != 0)
		{
			dDelta *= 10;
			nInt /= 10;
			if (Double.compare(dDelta, 0.1) == 0)
				break;
		}
		bResx = Double.compare(Math.abs(pt1.y - pt2.y), dDelta) <= 0;
		
		return bResx;
	}
}
