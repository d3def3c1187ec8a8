package com.gardevik.drawingexplorer.viewer.serial;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class VectorUtils {
    // Stores in the first vector its offset from the second, rotated by the given radians
    public static void rotateAround(GVector2d centerPoint, GVector2d destPoint, double radian) {
        GVector2d diff2 = centerPoint.sub(destPoint);
        double sinVal = Math.sin(radian);
        double cosVal = Math.cos(radian);
        double x = diff2.x * cosVal - diff2.y * sinVal;
        double y = diff2.x * sinVal + diff2.y * cosVal;
        // centerPoint is overwritten with the rotated offset, which stays relative to destPoint.
        centerPoint.set(x, y);
    }
}
