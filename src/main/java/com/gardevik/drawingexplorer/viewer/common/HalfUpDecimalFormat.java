/*
 * DecimalFormat that rounds halves up, so 0.125 with pattern "#0.00" gives 0.13.
 */
package com.gardevik.drawingexplorer.viewer.common;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class HalfUpDecimalFormat extends DecimalFormat {
	public HalfUpDecimalFormat(String pattern) {
		super(pattern);
		super.setRoundingMode(RoundingMode.HALF_UP);
	}
}
