package app.drawing.shape;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

/**
 * 几何工具方法
 */
public class GeometryUtils {

    /**
     * 比较两个点是否相同
     *
     * @param pt1 point 1 to be compared
     * @param pt2 point 2 to be compared
     * @return true if they are the same
     */

    public static boolean equalsWithTolerance(GVector2d pt1, GVector2d pt2) {
        // 容差随坐标整数部分的位数放大，最大到 0.1
        double prec = 0.000001;
        // The tolerance for each axis depends only on pt1's coordinate. For example, x=123.4 has
        // three integer digits, giving about 0.001.
        int num = (int) pt1.x;

        while (num != 0) {
            prec = prec * 10;
            num = num / 10;

            if (Double.compare(prec, 0.1) == 0)
                break;
        }

        boolean result = Double.compare(Math.abs(pt1.x - pt2.x), prec) <= 0;
        if (result) {
            prec = 0.000001;
            num = (int) pt1.y;

            while (num != 0) {
                prec = prec * 10;
                num = num / 10;

                if (Double.compare(prec, 0.1) == 0)
                    break;
            }

            result = Double.compare(Math.abs(pt1.y - pt2.y), prec) <= 0;
        }
        return result;
    }

    /**
     * Returns 1 when refPnt is left of start→end (counterclockwise), -1 when right, and 0 within
     * 1e-6.
     */
    public static int sideOfLine(GLine2d otherLine, GVector2d refPnt) {
        int ret = 0;
        double det = (otherLine.startPt.x - refPnt.x) * (otherLine.endPt.y - refPnt.y) -
                (otherLine.startPt.y - refPnt.y) * (otherLine.endPt.x - refPnt.x);

        if (Double.compare(det, 1.0e-6) > 0) {
            ret = 1;
        } else if (Double.compare(det, -1.0e-6) < 0) {
            ret = -1;
        }

        return ret;
    }

    /**
     * 绕点 ptRef 旋转 ptS 以 angle 角度
     *
     * @param ptS   rotated point
     * @param ptRef rotated reference point
     * @param angle rotated angle
     */
    public static void rotateAround(GVector2d ptS, GVector2d ptRef, double angle) {
        // Changes ptS in place. The angle goes to Math.sin/cos, so it is in radians, with positive
        // counterclockwise.
        ptS.x -= ptRef.x;
        ptS.y -= ptRef.y;

        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);

        double x = ptS.x * cosAngle - ptS.y * sinAngle + ptRef.x;
        double y = ptS.x * sinAngle + ptS.y * cosAngle + ptRef.y;

        ptS.x = x;
        ptS.y = y;
    }

    /**
     * 列表所有点以点 ptRef 旋转 angle 角度
     *
     * @param corners list point to be rotated (num 4)
     * @param ptRef   rotated reference point
     * @param angle   rotated angle
     */

    public static void rotateAll(GVector2d[] corners, GVector2d ptRef, double angle) {

        // Exactly four elements are read, and each array slot is replaced.
        for (int i = 0; i < 4; i++) {
            corners[i] = corners[i].sub(ptRef);
        }

        double sinAngle = Math.sin(angle);
        double cosAngle = Math.cos(angle);

        double x, y;
        for (int i = 0; i < 4; i++) {
            x = corners[i].x * cosAngle - corners[i].y * sinAngle;
            y = corners[i].x * sinAngle + corners[i].y * cosAngle;

            corners[i].x = x + ptRef.x;
            corners[i].y = y + ptRef.y;
        }
    }

    /**
     * 从对角点构建矩形
     *
     * @param pt1   first diagonal corner
     * @param pt2   second diagonal corner
     * @param angle rectangle rotation angle
     * @return GVector2d[4]
     */
    public static GVector2d[] makeRectangle(GVector2d pt1, GVector2d pt2, double angle) {
        // pt1 and pt2 are diagonal corners. w and h project the diagonal onto the rotated axes to
        // place the other two corners, giving a loop ordered 0..3.
        GVector2d[] points = new GVector2d[4];

        GVector2d v = pt2.sub(pt1);

        GVector2d s = new GVector2d(1, 0);
        s = s.rotate(angle);

        double w = (v.x * s.x) + (v.y * s.y);
        points[0] = new GVector2d(pt1);
        if (w > 0) {
            points[1] = pt1.add(s.mul(w));
        } else {
            points[1] = pt2.add(s.mul(Math.abs(w)));
        }
        points[2] = new GVector2d(pt2);

        s.set(-1, 0);
        s = s.rotate(angle);
        double h = (v.x * s.x) + (v.y * s.y);
        if (h > 0) {
            points[3] = pt1.add(s.mul(h));
        } else {
            points[3] = pt2.add(s.mul(Math.abs(h)));
        }

        return points;
    }

    /**
     * The result keeps corners, so it stays a rotated box whose min/max are its extent.
     */
    public static BoundingBox rotateBox(BoundingBox box, GVector2d ptRef, double angle) {
        // 取包围盒的4个角点，旋转后重新构建包围盒
        GVector2d[] corners = box.getCorners();

        rotateAll(corners, ptRef, angle);

        BoundingBox bound = new BoundingBox();

        bound.setCorners(corners);

        return bound;
    }
}
