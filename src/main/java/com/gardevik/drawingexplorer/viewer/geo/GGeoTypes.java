/*
 * Shared tolerance constants for geometric comparisons, plus integer codes for the kind of segment
 * that leaves a vertex.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public final class GGeoTypes
{
	//epsilon
	public final static double DistEpsilon = 0.0001;// 1e-4
	public final static double AngleEpsilon = 0.00005;
	public final static double DoubleResolution = 1.0E-12;

	/**
	 * atLine is 0, the same code GVertex2dList uses for straight segments; it builds an arc for
	 * any other code.
	 */
	public static final class ArcTypes
	{
		public final static int atLine = 0;
		public final static int atAcs = 1;
		public final static int atCs = 2;
		public final static int atAcl = 3;
		public final static int atCl = 4;
	}

}
