/*
 * Static 2D helpers for viewer geometry, all working in radians. One helper classifies a point
 * against a line. Others rotate a point, a corner array or a box about a pivot. One compares two
 * points with a size-scaled tolerance, and one gives the four corners of a rectangle spanned by
 * two points in a rotated frame. rotatePoint and rotateCorners write their results into the
 * arguments they are given.
 */
package com.gardevik.drawingexplorer.viewer.geo;

public class GeometryUtils {
    /**
     * Takes the cross product of the vectors from pt to the line's start and end. It returns 1
     * above 1e-6, -1 below -1e-6, and 0 within that band, band edges included. Example: line
     * (0,0)-(1,0) and pt (0,1) give 0*(-1) - (-1)*1 = 1, so 1.
     */
    public static int sideOfPoint(GLine2d line, GVector2d pt) {
        double sideVal = (line.startPt.x - pt.x) * (line.endPt.y - pt.y) - (line.startPt.y - pt.y) * (line.endPt.x - pt.x);
        int compVal = Double.compare(sideVal, 0.000001);
        if (compVal > 0) {
            return 1;
        }
        if (Double.compare(sideVal, -0.000001) >= 0) {
            return 0;
        }
        return -1;
    }

    public static GBox2d rotateBox(GBox2d box, GVector2d pivot, double radAngle) {
        GVector2d[] pts = box.getCorners();
        rotateCorners(pts, pivot, radAngle);
        GBox2d bound = new GBox2d();
        bound.setCorners(pts);
        return bound;
    }

    /**
     * Moves pt so the pivot is the origin, applies the standard rotation, then moves it back.
     * Example: pt (1,0), pivot (0,0) and angle π/2 end near (0,1).
     */
    public static void rotatePoint(GVector2d pt, GVector2d pivot, double radAngle) {
        pt.x -= pivot.x;
        pt.y -= pivot.y;
        double sinA = Math.sin(radAngle);
        double cosA = Math.cos(radAngle);
        double newX = (pt.x * cosA) - (pt.y * sinA);
        double newY = (pt.x * sinA) + (pt.y * cosA);
        pt.x = newX + pivot.x;
        pt.y = newY + pivot.y;
    }

    /**
     * Reads exactly the first four entries, so a shorter array throws. Each entry is replaced by
     * its offset from the pivot, then rotated and shifted back in place.
     */
    public static void rotateCorners(GVector2d[] corners, GVector2d pivot, double radAngle) {
        for (int i = 0; i < 4; i++) {
            corners[i] = corners[i].sub(pivot);
        }
        double sinA = Math.sin(radAngle);
        double cosA = Math.cos(radAngle);
        for (int i2 = 0; i2 < 4; i2++) {
            double dx = (corners[i2].x * cosA) - (corners[i2].y * sinA);
            double dy = (corners[i2].x * sinA) + (corners[i2].y * cosA);
            corners[i2].x = dx + pivot.x;
            corners[i2].y = dy + pivot.y;
        }
    }

    /**
     * Checks x first and checks y only if x passes. Each tolerance starts at 1e-6 and grows
     * tenfold per decimal digit in the integer part of pt1's coordinate, so x = 250 loops over
     * 250, 25, 2 and reaches 1e-3. Only pt1 sets the scale, so swapping the arguments can change
     * the answer.
     */
    public static boolean isNear(GVector2d pt1, GVector2d pt2) {
        double cmpVal = 0.000001d;
        for (int i = (int) pt1.x; i != 0; i /= 10) {
            cmpVal *= 10.0d;
            if (Double.compare(cmpVal, 0.1d) == 0) {
                break;
            }
        }
        boolean result = Double.compare(Math.abs(pt1.x - pt2.x), cmpVal) <= 0;
        if (result) {
            double cmpVal2 = 0.000001d;
            for (int i2 = (int) pt1.y; i2 != 0; i2 /= 10) {
                cmpVal2 *= 10.0d;
                if (Double.compare(cmpVal2, 0.1d) == 0) {
                    break;
                }
            }
            return Double.compare(Math.abs(pt1.y - pt2.y), cmpVal2) <= 0;
        }
        return result;
    }

    /**
     * Returns p1, a point along the rotated +x direction, p2, then a point along the rotated -x
     * direction. Each projection of p2 - p1 offsets from p1 when positive, else from p2. Example
     * with direction (1,0), p1 (0,0) and p2 (3,4): max is 3, min is -3.
     */
    public static GVector2d[] extremePoints(GVector2d p1, GVector2d p2, double radAngle) {
        GVector2d[] points = new GVector2d[4];
        GVector2d vertical = new GVector2d(1.0d, 0.0d).rotate(radAngle);
        double max = ((p2.x - p1.x) * vertical.x) + ((p2.y - p1.y) * vertical.y);
        points[0] = new GVector2d(p1);
        if (max > 0.0d) {
            points[1] = p1.add(vertical.mul(max));
        } else {
            points[1] = p2.add(vertical.mul(Math.abs(max)));
        }
        points[2] = new GVector2d(p2);
        vertical = new GVector2d(-1.0d, 0.0d).rotate(radAngle);
        double min = ((p2.x - p1.x) * vertical.x) + ((p2.y - p1.y) * vertical.y);
        if (min > 0.0d) {
            points[3] = p1.add(vertical.mul(min));
        } else {
            points[3] = p2.add(vertical.mul(Math.abs(min)));
        }
        return points;
    }
}
