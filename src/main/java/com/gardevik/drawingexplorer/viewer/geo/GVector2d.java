/*
 * Mutable 2D point or vector. add, sub, mul, rotate and extend return new objects. normal and set
 * change this one in place, so the callers that share vectors depend on which kind they call.
 */
package com.gardevik.drawingexplorer.viewer.geo;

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
	
	public GVector2d add(GVector2d other) {
		GVector2d result = new GVector2d();
		result.x = (x + other.x);
		result.y = (y + other.y);
		return result;
	}
	
	/**
	 * The atan2 result is shifted by 2π when below 1e-4, giving the range [1e-4, 2π + 1e-4).
	 * Example: (1, 0) gives 2π, not 0.
	 */
	public double angle() {
		double d = Math.atan2(y, x);
		if (Double.compare(d, 1e-4D) < 0)
			d += 2 * Math.PI;
		return d;
	}
	
	/**
	 * Counter-clockwise angle from this to other in [0, 2π), with the cross product's sign
	 * choosing between acos and 2π minus acos. It is 0 when both vectors are near zero length, and
	 * π/2 when only one is.
	 */
	public double angleTo(GVector2d other) {
		double angle = 0.0D;
		double thisLength = length();
		double otherLength = other.length();
		if ((Double.compare(thisLength, (2.220446049250313E-016D)) >= 0) || (Double.compare(otherLength, (2.220446049250313E-016D)) >= 0)) {
			double lengthProduct = thisLength * otherLength;
			if (Double.compare(lengthProduct, (2.220446049250313E-016D)) < 0) {
				angle = Math.PI / 2;
			} else {
				double cos = dot(other) / lengthProduct;
				if (cos >= 1) {
					angle = 0.0D;
				} else if (cos <= -1) {
					angle = Math.PI;
				} else {
					double sin = cross(other) / lengthProduct;
					if (sin < 0.0D)
						angle = 2 * Math.PI - Math.acos(cos);
					else
						angle = Math.acos(cos);
				}
			}
		}
		return angle;
	}
	
	public double cross(GVector2d other) {
		return x * other.y - other.x * y;
	}
	
	public double distanceTo(GVector2d other) {
		double dx = x - other.x;
		double dy = y - other.y;
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	public double dot(GVector2d other) {
		return x * other.x + y * other.y;
	}
	
	/**
	 * Returns this + other·factor.
	 */
	public GVector2d extend(GVector2d other, double factor) {
		GVector2d offset = other.mul(factor);
		return add(offset);
	}
	
	public static GVector2d midPoint(GVector2d a, GVector2d b) {
		GVector2d val = new GVector2d();
		val.x = (a.x + b.x) * 0.5D;
		val.y = (a.y + b.y) * 0.5D;
		return val;
	}
	
	/**
	 * Each axis is checked on its own with a strict comparison, so the tolerance region is a
	 * square.
	 */
	public boolean isEqualTo(GVector2d other, double tolerance) {
		return (Double.compare(Math.abs(x - other.x), tolerance) < 0) && (Double.compare(Math.abs(y - other.y), tolerance) < 0);
	}
	
	public double length() {
		return Math.sqrt(x * x + y * y);
	}
	
	public GVector2d mul(double factor) {
		GVector2d val = new GVector2d();
		val.x = (x * factor);
		val.y = (y * factor);
		return val;
	}
	
	/**
	 * Vectors no longer than 1e-4 are left unchanged, so the result is not always unit length.
	 */
	public void normal() {
		double d = length();
		if (Double.compare(d, 1e-4D) > 0) {
			x /= d;
			y /= d;
		}
	}
	
	/**
	 * Counter-clockwise rotation about the origin by angle radians.
	 */
	public GVector2d rotate(double angle) {
		GVector2d result = new GVector2d();
		double sin = Math.sin(angle);
		double cos = Math.cos(angle);
		result.x = (x * cos - y * sin);
		result.y = (sin * x + y * cos);
		return result;
	}
	
	public void set(double newX, double newY) {
		x = newX;
		y = newY;
	}
	
	public void set(GVector2d other) {
		x = other.x;
		y = other.y;
	}
	
	public GVector2d sub(GVector2d other) {
		GVector2d result = new GVector2d();
		result.x = (x - other.x);
		result.y = (y - other.y);
		return result;
	}
}
