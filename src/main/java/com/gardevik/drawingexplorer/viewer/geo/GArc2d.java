/*
 * Models a circular arc stored as start and end points plus radius and a type code; the center and
 * the two angles are derived from these. The point-radius-type constructors run buildParams, which
 * checks validity, then computes the center with calcCenterPt and the angles with calcAngles. The
 * point-center-direction constructor instead takes the center as given and works out the type from
 * the sweep. getBox, length and getDiscretePointsBySegmentCount all rely on the stored angles and
 * on isClockwise, so centerPt must be set and calcAngles run before any of them is used.
 */
package com.gardevik.drawingexplorer.viewer.geo;

import com.gardevik.drawingexplorer.viewer.serial.AngleUtils;

public class GArc2d extends GSegment2d {
	private double endAngle;
	private boolean isValid;
	private double startAngle;
	private GVector2d centerPt;
	private double radius;
	// 1: small counter-clockwise, 2: small clockwise, 3: large counter-clockwise, 4: large clockwise
	private byte arcType;
	
	public GArc2d() {
		centerPt = new GVector2d();
	}
	
	/**
	 * Only the points, radius and type are copied; the center and angles are rebuilt from them, so
	 * a copy of an invalid arc has a null center.
	 */
	public GArc2d(GArc2d other) {
		super(other.startPt, other.endPt);
		this.radius = other.getRadius();
		this.arcType = other.getArcType();
		buildParams();
	}
	
	public GArc2d(GVector2d centPt, double aRadius) {
		setCircleData(centPt, aRadius);
	}
	
	public GArc2d(GVector2d ptA, GVector2d ptB, double radius, byte arcType) {
		super(ptA, ptB);
		this.radius = radius;
		this.arcType = arcType;
		buildParams();
	}
	
	/**
	 * centerPt must be set before calcAngles. A sweep above π from start to end, taken in the arc's
	 * direction, makes the arc large.
	 */
	public GArc2d(GVector2d startPt, GVector2d endPt, GVector2d centerPt, boolean isClockwise) {
		super(startPt, endPt);
		this.centerPt = new GVector2d(centerPt);
		this.radius = centerPt.distanceTo(startPt);
		isValid = isValidArc();
		calcAngles();
		// i is the counter-clockwise sweep from start to end. For a clockwise arc the sweep
		// actually travelled is 2π minus i, so i below π means a large clockwise arc. Example:
		// start 0, end π/2, clockwise gives i = π/2 < π, so type 4 with a clockwise sweep of 3π/2.
		double i = AngleUtils.normalizeAngle(endAngle - startAngle, 1e-4);
		if (isClockwise) {
			if (Double.compare(i, Math.PI) < 0)
				arcType = 4;
			else
				arcType = 2;
		} else {
			if (Double.compare(i, Math.PI) > 0)
				arcType = 3;
			else
				arcType = 1;
		}
	}
	
	/**
	 * An invalid arc gets a null center and zero angles, so getCenterPt can return null after this
	 * runs.
	 */
	private void buildParams() {
		isValid = isValidArc();
		if(isValid) {
			centerPt = calcCenterPt();
			calcAngles();
		} else {
			centerPt = null;
			startAngle = 0.;
			endAngle = 0.;
		}
	}
	
	private void calcAngles(){
		startAngle = startPt.sub(centerPt).angle();
		endAngle = endPt.sub(centerPt).angle();
		startAngle = AngleUtils.normalizeAngle(startAngle, 5e-05);
		endAngle = AngleUtils.normalizeAngle(endAngle, 5e-05);
	}
	
	private GVector2d calcCenterPt(){
		GVector2d center = new GVector2d();
		GVector2d chordMid = GVector2d.midPoint(startPt, endPt);
		GVector2d halfChord = new GVector2d(endPt.x - chordMid.x, endPt.y - chordMid.y);
		GVector2d toCenter;
		// Types 1 and 4 turn the half chord +90°, which puts the center left of the start-to-end
		// direction; types 2 and 3 put it on the right.
		if ((arcType == 1) || (arcType == 4))
			toCenter = halfChord.rotate(1.5707963267948966D);
		else 
			toCenter = halfChord.rotate(-1.5707963267948966D);
		// Pythagoras gives the center's distance from the chord midpoint as sqrt(r² − (c/2)²).
		// Example: chord 6, radius 5 gives half chord 3, squared distance 16, distance 4. A value
		// below 1e-4 counts as zero, which puts the center on the midpoint, as for a half circle.
		double squaredDistance = radius * radius - (halfChord.x * halfChord.x + halfChord.y * halfChord.y);
		double distance = 0.0D;
		if (Double.compare(squaredDistance, 1e-4) >= 0)
			distance = Math.sqrt(squaredDistance);
		// The direction is made unit length before it is scaled by distance. normal leaves vectors
		// of length at most 1e-4 unchanged.
		toCenter.normal();
		center.x = (chordMid.x + toCenter.x * distance);
		center.y = (chordMid.y + toCenter.y * distance);
		return center;
	}
	
	/**
	 * The arc is valid when the radius is at least 1e-4 and half the chord exceeds the radius by
	 * no more than 0.01.
	 */
	private boolean isValidArc() {
		double chordLength = startPt.distanceTo(endPt);
		if (Double.compare(radius, 1e-4) >= 0)
			return Double.compare(chordLength / 2.0D - radius, 1e-02) <= 0;
		else
			return false;
	}
	
	public byte getArcType() {
		return arcType;
	}
	
	@Override
	public GBox2d getBox(){
		GBox2d box;
		// Validity is recomputed here from radius and points rather than read from the isValid
		// field.
		if (isValidArc())
			if (isClosed()) {
				GVector2d topLeft = new GVector2d(centerPt.x - radius, centerPt.y + radius);
				GVector2d bottomRight = new GVector2d(centerPt.x + radius, centerPt.y - radius);
				box = new GBox2d(topLeft, bottomRight);
			} else {
				// Adds each axis extreme (0, π/2, π, 3π/2) whose counter-clockwise offset from
				// the arc's counter-clockwise start is below the sweep.
				box = new GBox2d(startPt, endPt);
				// Example: a clockwise arc from π/2 to 0 gives fromAngle 0 and sweep π/2. The
				// offset of 0 is 0, which is below π/2, so the right extreme is added. The offset
				// of π/2 is not below π/2, so the top point is covered by the endpoint alone.
				double fromAngle = isClockwise() ? endAngle : startAngle;
				double sweep = AngleUtils.normalizeAngle(isClockwise() ? startAngle - endAngle : endAngle - startAngle, 5e-05);
				if (AngleUtils.normalizeAngle(-fromAngle, 5e-05) < sweep)
					box.expandToPoint(new GVector2d(centerPt.x + radius, centerPt.y));
				if (AngleUtils.normalizeAngle(Math.PI / 2 - fromAngle, 5e-05) < sweep)
					box.expandToPoint(new GVector2d(centerPt.x, centerPt.y + radius));
				if (AngleUtils.normalizeAngle(Math.PI - fromAngle, 5e-05) < sweep)
					box.expandToPoint(new GVector2d(centerPt.x - radius, centerPt.y));
				if (AngleUtils.normalizeAngle(4.71238898038469 - fromAngle, 5e-05) < sweep)
					box.expandToPoint(new GVector2d(centerPt.x, centerPt.y - radius));
			}
		else
			box = super.getBox();
		return box;
	}
	
	public GVector2d getCenterPt() {
		return centerPt;
	}
	
	/**
	 * Returns segCount pairs of (from, to), so each inner point appears twice. A segCount of 1
	 * gives the bare chord.
	 */
	public GVector2d[] getDiscretePointsBySegmentCount(int segCount) {
		GVector2d[] points = new GVector2d[segCount * 2];
		if (segCount == 1) {
			points[0] = startPt;
			points[1] = endPt;
		} else {
			double sweep = AngleUtils.normalizeAngle(isClockwise() ? startAngle - endAngle : endAngle - startAngle, 1e-4);
			GVector2d from = startPt;
			int i = 0;
			double step = sweep / segCount;
			for (int j = 0; j < segCount; j++) {
				GVector2d radial = from.sub(centerPt);
				// The last step takes whatever sweep remains, so rounding from earlier steps is
				// not carried past the arc's end.
				if (j == segCount - 1)
					step = sweep - step * j;
				GVector2d rotated;
				if (isClockwise())
					rotated = radial.rotate(-step);
				else
					rotated = radial.rotate(step);
				// Rescaling the rotated radial to exactly radius stops length drift from building
				// up across steps.
				rotated.normal();
				GVector2d to = centerPt.add((rotated.mul(radius)));
				points[(i++)] = from;
				points[(i++)] = to;
				from = to;
			}
		}
		return points;
	}
	
	public double getEndAngle() {
		return endAngle;
	}
	
	public double getRadius() {
		return radius;
	}
	
	public double getStartAngle() {
		return startAngle;
	}
	
	/**
	 * A closed arc counts as counter-clockwise whatever its type.
	 */
	public boolean isClockwise() {
		if ((!isClosed()) && ((arcType == 2) || (arcType == 4)))
			return true;
		else
			return false;
	}
	
	public boolean isClosed(){
		// Closed when the angles differ by 2π within 1e-10 once scaled by radius; setCircleData
		// sets exactly 0 and 2π.
		return Math.abs(Math.abs(endAngle - startAngle) - 2 * Math.PI) * radius <= 1e-10;
	}
	
	public boolean isEqualTo(GArc2d other) {
		return (startPt.isEqualTo(other.startPt, 1e-05D)) && (endPt.isEqualTo(other.endPt, 1e-05D)) && (centerPt.isEqualTo(other.getCenterPt(), 1e-05D));
	}
	
	public boolean isValid() {
		return isValid;
	}
	
	/**
	 * The sweep in the arc's direction times the radius. Example: a sweep of π/2 with radius 2
	 * gives π.
	 */
	public double length() {
		double d = AngleUtils.normalizeAngle(isClockwise() ? startAngle - endAngle : endAngle - startAngle, 1e-4);
		return d * radius;
	}
	
	/**
	 * Points are moved in place. The radius and arcType are kept, and the angles are recomputed
	 * from the moved center.
	 */
	public void rotate(GVector2d pivot, double angle) {
		GeometryUtils.rotatePoint(startPt, pivot, angle);
		GeometryUtils.rotatePoint(endPt, pivot, angle);
		GeometryUtils.rotatePoint(centerPt, pivot, angle);
		calcAngles();
	}
	
	/**
	 * The radius is taken from startPt only and endPt is not moved. An invalid result clears the
	 * center and the angles.
	 */
	public void setCenterPt(GVector2d ept) {
		centerPt = new GVector2d(ept);
		radius = startPt.distanceTo(centerPt);
		isValid = isValidArc();
		if (isValid)
			calcAngles();
		else {
			centerPt = null;
			startAngle = 0.0D;
			endAngle = 0.0D;
		}
	}
	
	/**
	 * Makes a full circle that starts and ends at the rightmost point. arcType is left unchanged.
	 */
	public void setCircleData(GVector2d ept, double aRadius) {
		centerPt = new GVector2d(ept);
		radius = aRadius;
		startPt.set(centerPt.x + radius, centerPt.y);
		endPt.set(startPt);
		startAngle = 0.0D;
		endAngle = 2 * Math.PI;
		isValid = (Double.compare(radius, 1e-10) > 0);
	}
}
