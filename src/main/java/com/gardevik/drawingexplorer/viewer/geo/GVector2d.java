package com.gardevik.drawingexplorer.viewer.geo;

/**
 * Arithmetic returns new vectors; only set and normal change this one.
 */
public class GVector2d {
	public double x;
	public double y;
	
	public GVector2d() {
		x = 0.0;
		y = 0.0;
	}
	
	public GVector2d(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public GVector2d(GVector2d pt) {
		this.x = pt.x;
		this.y = pt.y;
	}
	
	public GVector2d add(GVector2d paramGPoint2D) {
		GVector2d localGVector2d = new GVector2d();
		localGVector2d.x = (x + paramGPoint2D.x);
		localGVector2d.y = (y + paramGPoint2D.y);
		return localGVector2d;
	}
	
	/**
	 * atan2 gives (−π, π]; anything below 1e-4 is shifted by 2π, so a +x direction returns 2π, not
	 * 0.
	 */
	public double angle() {
		double d = Math.atan2(y, x);
		if (Double.compare(d, 1e-4D) < 0)
			d += 2 * Math.PI;
		return d;
	}
	
	/**
	 * Counter-clockwise angle from this to the other, in [0, 2π); 0 when both are near zero
	 * length, π/2 when only one is.
	 */
	public double angleTo(GVector2d gVector2d) {
		double d1 = 0.0D;
		double d2 = length();
		double d3 = gVector2d.length();
		if ((Double.compare(d2, (2.220446049250313E-016D)) >= 0) || (Double.compare(d3, (2.220446049250313E-016D)) >= 0)) {
			double d4 = d2 * d3;
			if (Double.compare(d4, (2.220446049250313E-016D)) < 0) {
				d1 = Math.PI / 2;
			} else {
				double d5 = dot(gVector2d) / d4;
				// Clamps rounding beyond ±1, which acos would turn into NaN.
				if (d5 >= 1) {
					d1 = 0.0D;
				} else if (d5 <= -1) {
					d1 = Math.PI;
				} else {
					double d6 = cross(gVector2d) / d4;
					if (d6 < 0.0D)
						d1 = 2 * Math.PI - Math.acos(d5);
					else
						d1 = Math.acos(d5);
				}
			}
		}
		return d1;
	}
	
	public double cross(GVector2d paramGPoint2D) {
		return x * paramGPoint2D.y - paramGPoint2D.x * y;
	}
	
	public double distanceTo(GVector2d paramGPoint2D) {
		double d1 = x - paramGPoint2D.x;
		double d2 = y - paramGPoint2D.y;
		return Math.sqrt(d1 * d1 + d2 * d2);
	}
	
	public double dot(GVector2d paramGPoint2D) {
		return x * paramGPoint2D.x + y * paramGPoint2D.y;
	}
	
	public GVector2d extend(GVector2d paramGPoint2D, double paramDouble) {
		GVector2d localGPoint2D = paramGPoint2D.mul(paramDouble);
		return add(localGPoint2D);
	}
	
	public static GVector2d midPoint(GVector2d a, GVector2d b) {
		GVector2d val = new GVector2d();
		val.x = (a.x + b.x) * 0.5D;
		val.y = (a.y + b.y) * 0.5D;
		return val;
	}
	
	/**
	 * Per-axis strict comparison, so a difference equal to the tolerance fails.
	 */
	public boolean isEqualTo(GVector2d paramGPoint2D, double paramDouble) {
		return (Double.compare(Math.abs(x - paramGPoint2D.x), paramDouble) < 0) && (Double.compare(Math.abs(y - paramGPoint2D.y), paramDouble) < 0);
	}
	
	public double length() {
		return Math.sqrt(x * x + y * y);
	}
	
	public GVector2d mul(double paramDouble) {
		GVector2d val = new GVector2d();
		val.x = (x * paramDouble);
		val.y = (y * paramDouble);
		return val;
	}
	
	/**
	 * Normalises in place; lengths up to 1e-4 are left unscaled.
	 */
	public void normal() {
		double d = length();
		if (Double.compare(d, 1e-4D) > 0) {
			x /= d;
			y /= d;
		}
	}
	
	/**
	 * Positive angles turn counter-clockwise.
	 */
	public GVector2d rotate(double paramDouble) {
		GVector2d localGVector2d = new GVector2d();
		double d1 = Math.sin(paramDouble);
		double d2 = Math.cos(paramDouble);
		localGVector2d.x = (x * d2 - y * d1);
		localGVector2d.y = (d1 * x + y * d2);
		return localGVector2d;
	}
	
	public void set(double paramDouble1, double paramDouble2) {
		x = paramDouble1;
		y = paramDouble2;
	}
	
	public void set(GVector2d paramGPoint2D) {
		x = paramGPoint2D.x;
		y = paramGPoint2D.y;
	}
	
	public GVector2d sub(GVector2d paramGPoint2D) {
		GVector2d localGVector2d = new GVector2d();
		localGVector2d.x = (x - paramGPoint2D.x);
		localGVector2d.y = (y - paramGPoint2D.y);
		return localGVector2d;
	}
}
