package com.gardevik.drawingexplorer.viewer.serial;

public class AngleUtils {
    // Shifts the angle by full turns into the range [-offset, 2*PI + offset]
    public static double normalizeAngle(double angle, double offset) {
        while (Double.compare(angle, -offset) < 0) {
            // The constant is 2*PI. Each pass shifts the angle by one full turn, so an infinite or
            // NaN angle never leaves the loops.
            angle += 6.283185307179586;
        }
        while (Double.compare(angle, 6.283185307179586 + offset) > 0) {
            angle -= 6.283185307179586;
        }

        return angle;
    }
}
