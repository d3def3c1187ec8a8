/*
 * Keeps an axis-aligned rectangle as min and max points and, optionally, the four corners of a
 * rotated rectangle. When corners are set, setCorners rewrites min and max as the axis-aligned
 * hull of those corners. Every query that reads min and max (contains, intersects,
 * intersectsSegment, size, centre) therefore sees that hull. union and include only widen min and
 * max and leave corners as they are. expand moves both forms together, and getCorners returns
 * copies of either the stored corners or the plain rectangle's corners.
 */
package app.drawing.shape;

import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * 包围盒
 *
 * <p>
 * 另：旋转包围盒，使用一个辅助数组记录旋转后的四个角点的位置
 * </p>
 */
public class BoundingBox {
    public final GVector2d min;
    public final GVector2d max;

    /**
     * Null means the box is axis-aligned only. Once set, it holds four copied points whose hull
     * defines min and max.
     */
    public GVector2d[] corners;

    public BoundingBox() {

        min = new GVector2d();
        max = new GVector2d();
    }

    /**
     * Any two opposite corners work because each axis is sorted: (3,1) and (1,5) give min (1,1)
     * and max (3,5).
     */
    public BoundingBox(GVector2d pt1, GVector2d pt2) {

        min = new GVector2d(Math.min(pt1.x, pt2.x), Math.min(pt1.y, pt2.y));
        max = new GVector2d(Math.max(pt1.x, pt2.x), Math.max(pt1.y, pt2.y));
    }

    /**
     * The point is the centre: (10,10) with width 4 and height 2 gives min (8,9) and max (12,11).
     */
    public BoundingBox(GVector2d point, double width, double height) {
        double halfW = width / 2;
        double halfH = height / 2;

        min = new GVector2d(point.x - halfW, point.y - halfH);
        max = new GVector2d(point.x + halfW, point.y + halfH);
    }

    /**
     * Corners go through setCorners, which recomputes min and max from them.
     */
    public BoundingBox(BoundingBox box) {

        min = new GVector2d(box.min);
        max = new GVector2d(box.max);

        if (box.hasCorners()) {
            this.setCorners(box.getCorners());
        }
    }

    /**
     * The same box as the viewer geometry's GBox2d, corners included.
     */
    public BoundingBox(GBox2d box) {

        min = new GVector2d(box.min);
        max = new GVector2d(box.max);

        if (box.hasCorners()) {
            this.setCorners(box.getCorners());
        }
    }

    /**
     * Grows this box in place to the hull of both boxes; the other box's corners are ignored.
     */
    public void union(BoundingBox box) {
        min.x = Math.min(min.x, box.min.x);
        min.y = Math.min(min.y, box.min.y);
        max.x = Math.max(max.x, box.max.x);
        max.y = Math.max(max.y, box.max.y);
    }

    public void include(GVector2d point) {

        min.x = Math.min(min.x, point.x);
        min.y = Math.min(min.y, point.y);
        max.x = Math.max(max.x, point.x);
        max.y = Math.max(max.y, point.y);
    }

    /**
     * 判断一个坐标点是否在包围盒里
     *
     * @param point check point
     * @return boolean
     */
    public boolean contains(GVector2d point) {

        // Edges are inclusive, so a point on the border counts as inside.
        return ((point.x >= min.x) && (point.x <= max.x) && (point.y >= min.y) && (point.y <= max.y));
    }

    /**
     * 两个二维的包围盒相交检查
     *
     * @param box check box
     * @return boolean
     */
    public boolean intersects(BoundingBox box) {
        // An inverted box, with min beyond max, never intersects anything.
        if (!isValid() || !box.isValid()) {
            return false;
        }

        // The comparisons are strict, so boxes that only share an edge or a corner are not
        // reported.
        return (max.x > box.min.x && min.x < box.max.x && max.y > box.min.y && min.y < box.max.y);
    }

    /**
     * 包围盒与线段是否相交
     *
     * @param pt1 线段起点
     * @param pt2 线段终点
     * @return boolean
     */
    public boolean intersectsSegment(GVector2d pt1, GVector2d pt2) {
        // The line through pt1 and pt2 is a*x + b*y + c = 0, so the sign of that expression tells
        // which side of the line a point lies on.
        double a, b, c;

        a = pt1.y - pt2.y;
        b = pt2.x - pt1.x;
        c = pt1.x * pt2.y - pt2.x * pt1.y;
        // If both diagonal pairs of box corners give positive products, all four corners lie
        // strictly on one side of the line, and the segment cannot touch the box.
        if ((a * min.x + b * min.y + c) * (a * max.x + b * max.y + c) > 0) {
            if ((a * min.x + b * max.y + c) * (a * max.x + b * min.y + c) > 0) {
                return false;
            }
        }

        // The infinite line crosses the box, but the segment may stop short of it. A segment is
        // rejected when both of its endpoints lie beyond the same box edge.
        if ((pt1.x < min.x && pt2.x < min.x) || (pt1.x > max.x && pt2.x > max.x)) {
            return false;
        }
        if ((pt1.y < min.y && pt2.y < min.y) || (pt1.y > max.y && pt2.y > max.y)) {
            return false;
        }

        return true;
    }

    /**
     * Reads the first four points and copies each one. Min and max become their hull: (0,0),
     * (1,1), (0,2) and (-1,1) give min (-1,0) and max (1,2).
     */
    public void setCorners(GVector2d[] points) {
        if (corners == null) {
            corners = new GVector2d[4];
        }

        min.set(points[0]);
        max.set(points[0]);

        for (int i = 0; i < 4; i++) {
            corners[i] = new GVector2d(points[i]);

            if (i != 0) {
                min.x = Math.min(min.x, points[i].x);
                min.y = Math.min(min.y, points[i].y);
                max.x = Math.max(max.x, points[i].x);
                max.y = Math.max(max.y, points[i].y);
            }
        }
    }

    /**
     * In the derived list, indices 0 and 2 are diagonal, which matches how expand finds the
     * centre. The caller always gets fresh copies.
     */
    public GVector2d[] getCorners() {
        if (corners == null) {
            return new GVector2d[]{
                    new GVector2d(min),
                    new GVector2d(min.x, max.y),
                    new GVector2d(max),
                    new GVector2d(max.x, min.y)
            };
        } else {
            return new GVector2d[]{
                    new GVector2d(corners[0]),
                    new GVector2d(corners[1]),
                    new GVector2d(corners[2]),
                    new GVector2d(corners[3])
            };
        }
    }

    public boolean hasCorners() {
        return corners != null;
    }

    public double getWidth() {
        return max.x - min.x;
    }

    public double getHeight() {
        return max.y - min.y;
    }

    public GVector2d getCenter() {
        return GVector2d.midPoint(max, min);
    }

    public GVector2d getMax() {
        return max;
    }

    /**
     * A negative offset shrinks the box and is refused when it exceeds half the width or height.
     * For example, a 4-by-2 box rejects -1.5 because 1.5 > 1, and the box stays unchanged and
     * false is returned. rotate matters only when a direction is shorter than 1e-4.
     */
    public boolean expand(double offset, float rotate) {
        if (offset < 0) {
            double value = -offset;
            if (value > ((max.x - min.x) * 0.5) ||
                    value > ((max.y - min.y) * 0.5)) {
                return false;
            }
        }

        // When corners exist, the setCorners call at the end replaces these values.
        min.set(min.x - offset, min.y - offset);
        max.set(max.x + offset, max.y + offset);

        if (corners != null) {
            final double eps = 1.0E-4;

            // 两条对边分别沿远离中心的方向外移 offset，并沿边方向各延长 offset
            GVector2d center = GVector2d.midPoint(corners[0], corners[2]);
            // For a rectangle, the direction from the centre to the middle of edge 0–1 is that
            // edge's outward normal.
            GVector2d sideMid = GVector2d.midPoint(corners[0], corners[1]);
            GVector2d sideUp = sideMid.sub(center);

            // A near-zero length means the box is flat this way and gives no direction, so the
            // direction comes from rotate.
            if (Double.compare(sideUp.length(), eps) > 0) {
                sideUp.normal();
            } else {
                sideUp.set(-1, 0);
                sideUp = sideUp.rotate(rotate);
            }

            GVector2d newCenter = sideMid.add(sideUp.mul(offset));

            GVector2d sideRight = corners[0].sub(corners[1]);

            if (Double.compare(sideRight.length(), eps) > 0) {
                sideRight.normal();
            } else {
                sideRight.set(0, -1);
                sideRight = sideRight.rotate(rotate);
            }

            // The new half-length is the old half-length plus offset, so a 4-long edge with offset
            // 1 becomes 6 long.
            double dis = offset + corners[0].distanceTo(corners[1]) * 0.5;
            corners[0] = newCenter.add(sideRight.mul(dis));

            corners[1] = newCenter.add(sideRight.mul(-dis));

            // The opposite edge 2–3 goes through the same steps with fallbacks pointing the other
            // way. center still holds the centre of the original corners.
            sideMid = GVector2d.midPoint(corners[2], corners[3]);
            sideUp = sideMid.sub(center);

            if (Double.compare(sideUp.length(), eps) > 0) {
                sideUp.normal();
            } else {
                sideUp.set(1, 0);
                sideUp = sideUp.rotate(rotate);
            }

            newCenter = sideMid.add(sideUp.mul(offset));

            sideRight = corners[2].sub(corners[3]);
            if (Double.compare(sideRight.length(), eps) > 0) {
                sideRight.normal();
            } else {
                sideRight.set(0, 1);
                sideRight = sideRight.rotate(rotate);
            }

            dis = offset + corners[2].distanceTo(corners[3]) * 0.5;
            corners[2] = newCenter.add(sideRight.mul(dis));
            corners[3] = newCenter.add(sideRight.mul(-dis));
            setCorners(corners);
        }
        return true;
    }


    /**
     * 包围盒有效性判断
     *
     * @return boolean
     */
    public boolean isValid() {
        // The 1e-10 slack keeps flat boxes and rounding noise valid; only a clearly inverted box
        // fails.
        return !(min.x > max.x + 1e-10) && !(min.y > max.y + 1e-10);
    }

}
