/*
 * Wraps an angle in radians by whole turns until it lies between -start and 2π + start.
 */
package app.ui.dialog;

public class AngleUtils {
	public static double normalizeAngle(double angle, double start) {
		// 6.283185307179586 is 2 * PI
		while(Double.compare(angle, -start) < 0) {
			angle += 6.283185307179586;
		}
		while(Double.compare(angle, 6.283185307179586 + start) > 0) {
			angle -= 6.283185307179586;
		}
		return angle;
	}
}
