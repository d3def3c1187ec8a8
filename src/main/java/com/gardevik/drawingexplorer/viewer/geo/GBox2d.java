/*
 * Holds an axis-aligned box as min and max, with optional four corners for a rotated rectangle.
 * When corners are set, setCorners keeps min and max as their bounding box. inflate grows the
 * corners and then recomputes min and max from them. The tests (intersectsSegment, containsPoint,
 * intersects) use only min and max.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GBox2d {

	/**
	 * The references are final but the coordinates are changed in place by the expand and inflate
	 * methods.
	 */
	public final GVector2d min;
	public final GVector2d max;
	/**
	 * Null until setCorners runs. Entries 0 and 2 are taken as opposite corners, and 0–1 and 2–3
	 * as opposite sides.
	 */
	private GVector2d[] corners;

	public GBox2d() {
		this.min = new GVector2d();
		this.max = new GVector2d();
	}

	public GBox2d(GVector2d center, double width, double height) {
		min = new GVector2d(center.x - (width / 2), center.y - (height / 2));
		max = new GVector2d(center.x + (width / 2), center.y + (height / 2));
	}

	/**
	 * Sorting each axis lets any two opposite corners be passed in either order.
	 */
	public GBox2d(GVector2d min, GVector2d max) {
		this.min = new GVector2d(Math.min(min.x, max.x), Math.min(min.y, max.y));
		this.max = new GVector2d(Math.max(min.x, max.x), Math.max(min.y, max.y));
	}

	public GBox2d(GBox2d box) {
		this.min = new GVector2d(box.min);
		this.max = new GVector2d(box.max);
		if (box.hasCorners()) {
			setCorners(box.getCorners());
		}
	}

	public GVector2d getMax() {
		return max;
	}

	public void expandToPoint(GVector2d pt) {
		min.x = Math.min(min.x, pt.x);
		min.y = Math.min(min.y, pt.y);
		max.x = Math.max(max.x, pt.x);
		max.y = Math.max(max.y, pt.y);
	}

	public void expandToBox(GBox2d box) {
		min.x = Math.min(min.x, box.min.x);
		min.y = Math.min(min.y, box.min.y);
		max.x = Math.max(max.x, box.max.x);
		max.y = Math.max(max.y, box.max.y);
	}

	/**
	 * Needs at least four entries. Each one is copied, and min and max are reset to the bounding
	 * box of the four.
	 */
	public void setCorners(GVector2d[] corners) {
		if (this.corners == null) {
			this.corners = new GVector2d[4];
		}

		min.set(corners[0]);
		max.set(corners[0]);
		for (int i = 0; i < 4; ++i) {
			this.corners[i] = new GVector2d(corners[i]);
			if (i != 0) {
				min.x = Math.min(min.x, corners[i].x);
				min.y = Math.min(min.y, corners[i].y);
				max.x = Math.max(max.x, corners[i].x);
				max.y = Math.max(max.y, corners[i].y);
			}
		}
	}

	/**
	 * A shrink larger than half the width or height is refused: the method returns false and
	 * nothing changes. Example: width 4 with value −3 gives 3 > 2, so false.
	 */
	public boolean inflate(double inflateValue, float angle) {
		if ((inflateValue < 0)
				&& (((-inflateValue) > ((max.x - min.x) / 2)) || (-inflateValue > ((max.y - min.y) / 2)))) {
			return false;
		}

		min.set(min.x - inflateValue, min.y - inflateValue);
		max.set(max.x + inflateValue, max.y + inflateValue);

		if (corners != null) {
			GVector2d centerPt = GVector2d.midPoint(corners[0], corners[2]);

			// move the side through corners 0 and 1 outwards and lengthen it
			GVector2d sideMid = GVector2d.midPoint(corners[0], corners[1]);
			GVector2d dirPt = sideMid.sub(centerPt);
			// When a side's midpoint sits on the center, the direction falls back to a fixed axis
			// rotated by angle.
			if (Double.compare(dirPt.length(), 0.0001D) > 0) {
				dirPt.normal();
			} else {
				dirPt.set(-1.0D, 0.0D);
				dirPt = dirPt.rotate(angle);
			}
			GVector2d sidePt = sideMid.add(dirPt.mul(inflateValue));
			GVector2d edgeDir = corners[0].sub(corners[1]);
			if (Double.compare(edgeDir.length(), 0.0001D) > 0) {
				edgeDir.normal();
			} else {
				edgeDir.set(0.0D, -1.0D);
				edgeDir = edgeDir.rotate(angle);
			}
			// Adding inflateValue to the half length lengthens each side by twice inflateValue.
			double halfLength = corners[0].distanceTo(corners[1]) * 0.5D + inflateValue;
			corners[0] = sidePt.add(edgeDir.mul(halfLength));
			corners[1] = sidePt.add(edgeDir.mul(-halfLength));

			// same for the side through corners 2 and 3
			sideMid = GVector2d.midPoint(corners[2], corners[3]);
			GVector2d deltaPt = sideMid.sub(centerPt);
			if (Double.compare(deltaPt.length(), 0.0001D) > 0) {
				deltaPt.normal();
			} else {
				deltaPt.set(1.0D, 0.0D);
				deltaPt = deltaPt.rotate(angle);
			}
			sidePt = sideMid.add(deltaPt.mul(inflateValue));
			edgeDir = corners[2].sub(corners[3]);
			if (Double.compare(edgeDir.length(), 0.0001D) > 0) {
				edgeDir.normal();
			} else {
				edgeDir.set(0.0D, 1.0D);
				edgeDir = edgeDir.rotate(angle);
			}
			halfLength = corners[2].distanceTo(corners[3]) * 0.5D + inflateValue;
			corners[2] = sidePt.add(edgeDir.mul(halfLength));
			corners[3] = sidePt.add(edgeDir.mul(-halfLength));
			// Copying the new corners also resets min and max to their bounding box, replacing the
			// plain offset made above.
			setCorners(corners);
		}

		return true;
	}

	/**
	 * a·x + b·y + c = 0 is the infinite line through the segment. If neither diagonal pair of box
	 * corners lies on opposite sides of it (or on it), there is no contact. After that, a segment
	 * lying wholly past one box edge is rejected.
	 */
	public boolean intersectsSegment(GVector2d startP, GVector2d endP) {
		double a = startP.y - endP.y;
		double b = endP.x - startP.x;
		double c = startP.x * endP.y - endP.x * startP.y;

		double test1 = a * min.x + b * min.y + c;
		double test2 = a * max.x + b * max.y + c;
		double test3 = a * max.x + b * min.y + c;
		double test4 = a * min.x + b * max.y + c;
		if (!((test1 * test2 <= 0.) || (test3 * test4 <= 0.))) {
			return false;
		}
		if (startP.x < min.x && endP.x < min.x) {
			return false;
		}
		if (startP.x > max.x && endP.x > max.x) {
			return false;
		}
		if (startP.y < min.y && endP.y < min.y) {
			return false;
		}
		if (startP.y > max.y && endP.y > max.y) {
			return false;
		}
		return true;
	}

	public boolean isValid() {
		// The default zero box counts as valid. A box is invalid only when min passes max by more
		// than 1e-10.
		if ((min.x > max.x + 1e-10) || (min.y > max.y + 1e-10)) {
			return false;
		}
		return true;
	}

	public boolean containsPoint(GVector2d position) {
		if (position.x < min.x) {
			return false;
		}
		if (position.x > max.x) {
			return false;
		}
		if (position.y < min.y) {
			return false;
		}
		if (position.y > max.y) {
			return false;
		}
		return true;
	}

	public boolean intersects(GBox2d box) {
		if (!isValid() || !box.isValid()) {
			return false;
		}

		// Comparisons are strict, so boxes that only share an edge do not intersect.
		return max.x > box.min.x && min.x < box.max.x && max.y > box.min.y && min.y < box.max.y;
	}

	/**
	 * Returns copies. Without stored corners the order is min, (min.x, max.y), max, (max.x,
	 * min.y).
	 */
	public GVector2d[] getCorners() {
		if (corners == null) {
			return new GVector2d[] { new GVector2d(min), new GVector2d(min.x, max.y), new GVector2d(max),
					new GVector2d(max.x, min.y) };
		} else {
			return new GVector2d[] { new GVector2d(corners[0]), new GVector2d(corners[1]), new GVector2d(corners[2]),
					new GVector2d(corners[3]) };
		}
	}

	public boolean hasCorners() {
		if (corners != null) {
			return true;
		}
		return false;
	}

	public GVector2d getCenter() {
		return GVector2d.midPoint(max, min);
	}

	public double getHeight() {
		return max.y - min.y;
	}

	public double getWidth() {
		return max.x - min.x;
	}
}
