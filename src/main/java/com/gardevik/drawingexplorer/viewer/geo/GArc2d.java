package com.gardevik.drawingexplorer.viewer.geo;

import com.gardevik.drawingexplorer.viewer.serial.AngleUtils;

/**
 * Circular arc kept as endpoints, radius and arcType; centre and angles are derived from them.
 */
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
	
	public GArc2d(GArc2d paramGArc2d) {
		super(paramGArc2d.startPt, paramGArc2d.endPt);
		this.radius = paramGArc2d.getRadius();
		this.arcType = paramGArc2d.getArcType();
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
	 * An invalid arc leaves centerPt null, so getCenterPt can return null.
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
	
	/**
	 * The centre lies on the chord's perpendicular bisector, sqrt(r² − h²) from the midpoint, with
	 * h half the chord. Example: (0,0) to (2,0) with r = √2 and type 1 gives (1,1).
	 */
	private GVector2d calcCenterPt(){
		GVector2d localGPoint2D1 = new GVector2d();
		GVector2d localGPoint2D2 = GVector2d.midPoint(startPt, endPt);
		GVector2d localGVector2d1 = new GVector2d(endPt.x - localGPoint2D2.x, endPt.y - localGPoint2D2.y);
		GVector2d localGVector2d2;
		if ((arcType == 1) || (arcType == 4))
			localGVector2d2 = localGVector2d1.rotate(1.5707963267948966D);
		else 
			localGVector2d2 = localGVector2d1.rotate(-1.5707963267948966D);
		double d1 = radius * radius - (localGVector2d1.x * localGVector2d1.x + localGVector2d1.y * localGVector2d1.y);
		double d2 = 0.0D;
		// Below 1e-4 the centre stays at the chord midpoint.
		if (Double.compare(d1, 1e-4) >= 0)
			d2 = Math.sqrt(d1);
		localGVector2d2.normal();
		localGPoint2D1.x = (localGPoint2D2.x + localGVector2d2.x * d2);
		localGPoint2D1.y = (localGPoint2D2.y + localGVector2d2.y * d2);
		return localGPoint2D1;
	}
	
	/**
	 * Radius must be at least 1e-4, and half the chord may exceed it by at most 0.01.
	 */
	private boolean isValidArc() {
		double d1 = startPt.distanceTo(endPt);
		if (Double.compare(radius, 1e-4) >= 0)
			return Double.compare(d1 / 2.0D - radius, 1e-02) <= 0;
		else
			return false;
	}
	
	public byte getArcType() {
		return arcType;
	}
	
	@Override
	public GBox2d getBox(){
		GBox2d localGBox2d;
		if (isValidArc())
			if (isClosed()) {
				GVector2d localGPoint2D1 = new GVector2d(centerPt.x - radius, centerPt.y + radius);
				GVector2d localGPoint2D2 = new GVector2d(centerPt.x + radius, centerPt.y - radius);
				localGBox2d = new GBox2d(localGPoint2D1, localGPoint2D2);
			} else {
				// Adds each axis extreme (0, π/2, π, 3π/2) whose counter-clockwise offset from
				// the arc's counter-clockwise start is below the sweep.
				localGBox2d = new GBox2d(startPt, endPt);
				double d0 = isClockwise() ? endAngle : startAngle;
				double d1 = AngleUtils.normalizeAngle(isClockwise() ? startAngle - endAngle : endAngle - startAngle, 5e-05);
				if (AngleUtils.normalizeAngle(-d0, 5e-05) < d1)
					localGBox2d.expandToPoint(new GVector2d(centerPt.x + radius, centerPt.y));
				if (AngleUtils.normalizeAngle(Math.PI / 2 - d0, 5e-05) < d1)
					localGBox2d.expandToPoint(new GVector2d(centerPt.x, centerPt.y + radius));
				if (AngleUtils.normalizeAngle(Math.PI - d0, 5e-05) < d1)
					localGBox2d.expandToPoint(new GVector2d(centerPt.x - radius, centerPt.y));
				if (AngleUtils.normalizeAngle(4.71238898038469 - d0, 5e-05) < d1)
					localGBox2d.expandToPoint(new GVector2d(centerPt.x, centerPt.y - radius));
			}
		else
			localGBox2d = super.getBox();
		return localGBox2d;
	}
	
	public GVector2d getCenterPt() {
		return centerPt;
	}
	
	/**
	 * Returns segCount (from, to) chord pairs, so inner points appear twice; segCount 0 gives an
	 * empty array.
	 */
	public GVector2d[] getDiscretePointsBySegmentCount(int segCount) {
		GVector2d[] arrayOfGPoint2D = new GVector2d[segCount * 2];
		if (segCount == 1) {
			arrayOfGPoint2D[0] = startPt;
			arrayOfGPoint2D[1] = endPt;
		} else {
			double d1 = AngleUtils.normalizeAngle(isClockwise() ? startAngle - endAngle : endAngle - startAngle, 1e-4);
			GVector2d localGPoint2D1 = startPt;
			int i = 0;
			double d2 = d1 / segCount;
			for (int j = 0; j < segCount; j++) {
				GVector2d localGVector2d1 = localGPoint2D1.sub(centerPt);
				// The last step takes the remainder so the final point lands exactly at the sweep
				// end.
				if (j == segCount - 1)
					d2 = d1 - d2 * j;
				GVector2d localGVector2d2;
				if (isClockwise())
					localGVector2d2 = localGVector2d1.rotate(-d2);
				else
					localGVector2d2 = localGVector2d1.rotate(d2);
				localGVector2d2.normal();
				GVector2d localGPoint2D2 = centerPt.add((localGVector2d2.mul(radius)));
				arrayOfGPoint2D[(i++)] = localGPoint2D1;
				arrayOfGPoint2D[(i++)] = localGPoint2D2;
				localGPoint2D1 = localGPoint2D2;
			}
		}
		return arrayOfGPoint2D;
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
	 * A closed arc never counts as clockwise.
	 */
	public boolean isClockwise() {
		if ((!isClosed()) && ((arcType == 2) || (arcType == 4)))
			return true;
		else
			return false;
	}
	
	public boolean isClosed(){
		// The tolerance is on arc length, so it scales with radius.
		return Math.abs(Math.abs(endAngle - startAngle) - 2 * Math.PI) * radius <= 1e-10;
	}
	
	public boolean isEqualTo(GArc2d paramGArc) {
		return (startPt.isEqualTo(paramGArc.startPt, 1e-05D)) && (endPt.isEqualTo(paramGArc.endPt, 1e-05D)) && (centerPt.isEqualTo(paramGArc.getCenterPt(), 1e-05D));
	}
	
	public boolean isValid() {
		return isValid;
	}
	
	public double length() {
		double d = AngleUtils.normalizeAngle(isClockwise() ? startAngle - endAngle : endAngle - startAngle, 1e-4);
		return d * radius;
	}
	
	public void rotate(GVector2d paramGVector2d, double paramDouble) {
		GeometryUtils.rotatePoint(startPt, paramGVector2d, paramDouble);
		GeometryUtils.rotatePoint(endPt, paramGVector2d, paramDouble);
		GeometryUtils.rotatePoint(centerPt, paramGVector2d, paramDouble);
		calcAngles();
	}
	
	public void setCenterPt(GVector2d ept) {
		// Radius comes from startPt only; endPt is not checked against it.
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
	
	public void setCircleData(GVector2d ept, double aRadius) {
		// Equal endpoints with a 0 to 2π sweep make isClosed true; arcType is left untouched.
		centerPt = new GVector2d(ept);
		radius = aRadius;
		startPt.set(centerPt.x + radius, centerPt.y);
		endPt.set(startPt);
		startAngle = 0.0D;
		endAngle = 2 * Math.PI;
		isValid = (Double.compare(radius, 1e-10) > 0);
	}
}
