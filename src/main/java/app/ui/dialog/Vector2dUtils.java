/*
 * Rotates the offset of v from center by angle radians using the 2D rotation matrix and stores the
 * rotated offset in v.
 */
package app.ui.dialog;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class Vector2dUtils {

	public static void rotateAround(GVector2d v, GVector2d center, double angle) {
		GVector2d subed = v.sub(center);
		double sine = Math.sin(angle);
		double cosine = Math.cos(angle);
		double x = subed.x * cosine - subed.y * sine;
		double y = subed.x * sine + subed.y * cosine;
		v.set(x, y);
	}
}
