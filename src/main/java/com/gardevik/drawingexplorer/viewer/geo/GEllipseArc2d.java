/*
 * Samples and bounds an elliptical arc given by center, two axis directions, two radii and start
 * and end parameter angles. pointAt maps an angle to a point with these axes. discretize
 * normalizes both angles, then appends consecutive points along the arc to the caller's list.
 * getBox gives a plain box when axisX is the x axis; otherwise it builds a rotated rectangle's
 * corners.
 */
package com.gardevik.drawingexplorer.viewer.geo;

import java.util.List;

public class GEllipseArc2d extends GGeometry2d {

	public GVector2d center;

	private GVector2d axisX;
	private GVector2d axisY;
	public double radiusX;
	public double radiusY;
	private double startAngle;
	private double endAngle;

	public GEllipseArc2d() {
		this.center = new GVector2d();
		this.axisX = new GVector2d(1.0, 0.0);
		this.axisY = new GVector2d(0.0, 1.0);
		this.startAngle = 0.0;
		this.endAngle = (2 * Math.PI);
	}

	/**
	 * Angles within 1e-6 of 0 or 2π are returned as 0 or 2π. Otherwise the result is atan2(sin,
	 * ratio·cos) shifted by the whole number of turns nearest the gap. Example: ratio 1 and angle
	 * 3π/2 gives a base of −π/2 and a gap of 2π, so −π/2 + 2π = 3π/2.
	 */
	private double normalizeAngle(double angle, double ratio) {
		if (Double.compare(Math.abs(angle), 1.0E-6) < 0) {
			return 0.0;
		}
		if (Double.compare(Math.abs(angle - (2 * Math.PI)), 1.0E-6) < 0) {
			return (2 * Math.PI);
		}

		double angleBase = Math.atan2(Math.sin(angle), ratio * Math.cos(angle));

		if (angle > angleBase) {
			if (angle - angleBase < Math.PI) {
				angle = angleBase;
			} else {
				angle = angleBase + (2 * Math.PI) * Math.round((angle - angleBase) / (2 * Math.PI));
			}
		} else {
			if (angleBase - angle < Math.PI)
				angle = angleBase;
			else {
				angle = angleBase - (2 * Math.PI) * Math.round((angleBase - angle) / (2 * Math.PI));
			}
		}
		return angle;
	}

	private GVector2d pointAt(double angle) {
		return this.axisX.mul(this.radiusX * Math.cos(angle)).add(this.axisY.mul(this.radiusY * Math.sin(angle))).add(
				this.center);
	}

	public void setAxes(GVector2d axisX, GVector2d axisY) {
		this.axisX.set(axisX);
		this.axisY.set(axisY);
	}

	public void discretize(List<GVector2d> points, int vertexAmount) {
		double ratio = radiusY / radiusX;

		double tempStartAngle = normalizeAngle(startAngle, ratio);
		double tempEndAngle = normalizeAngle(endAngle, ratio);

		double deltaAngle = tempEndAngle - tempStartAngle;
		// Scales vertexAmount by the fraction of a full turn and rounds it. Example: vertexAmount
		// 64 and delta π give 32. With a count of 0 the loop does not run, so only the start and
		// end points are added.
		int segmentCount = (int) ((vertexAmount * deltaAngle) / (2 * Math.PI) + 0.5);

		GVector2d startPoint = pointAt(tempStartAngle);
		GVector2d endPoint = pointAt(tempEndAngle);

		if (segmentCount == 1) {
			points.add(startPoint);
			points.add(endPoint);
		} else {
			double segmentLength = deltaAngle / segmentCount;
			double curAngle = tempStartAngle;
			points.add(startPoint);
			for (int i = 0; i < segmentCount - 1; ++i) {
				curAngle += segmentLength;
				points.add(pointAt(curAngle));
			}
			points.add(endPoint);
		}

	}

	@Override
	public GBox2d getBox() {
		GBox2d resultBox = new GBox2d();

		GVector2d unitX = new GVector2d(1, 0);

		// The axis-aligned path uses radiusY on y directly.
		if (axisX.isEqualTo(unitX, 1.0E-6)) {
			resultBox.min.x = this.center.x - this.radiusX;
			resultBox.max.x = this.center.x + this.radiusX;
			resultBox.min.y = this.center.y - this.radiusY;
			resultBox.max.y = this.center.y + this.radiusY;
		} else {
			GVector2d[] corners = new GVector2d[4];

			// The corners run top-left, top-right, bottom-right, bottom-left in the ellipse's own
			// axes; setCorners turns them into a bounding box.
			GVector2d dirPt = this.center.add(this.axisY.mul(this.radiusY));
			corners[0] = dirPt.add(this.axisX.mul(-this.radiusX));
			corners[1] = dirPt.add(this.axisX.mul(this.radiusX));
			corners[2] = corners[1].add(this.axisY.mul((-this.radiusY) * 2.0));
			corners[3] = corners[0].add(this.axisY.mul((-this.radiusY) * 2.0));

			resultBox.setCorners(corners);
		}

		return resultBox;
	}
}
