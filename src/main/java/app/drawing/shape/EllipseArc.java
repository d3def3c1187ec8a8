/*
 * Describes an elliptical arc by its centre, two axis vectors scaled by their radii, and start and
 * end parameter angles. pointAt evaluates centre + majorAxis·majorRadius·cos t +
 * minorAxis·minorRadius·sin t. getBox and discretize both pass the stored angles through
 * clampAngle with the ratio minorRadius/majorRadius, so majorRadius must be nonzero. For an open
 * arc, getBox starts from the endpoint box and adds each axis extreme that isBetween places on the
 * arc.
 */
package app.drawing.shape;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.List;

/**
 * 椭圆弧
 */
public class EllipseArc extends Segment {
    /** 椭圆中心 */
    public GVector2d center;
    public GVector2d majorAxis; // 主轴向量
    public GVector2d minorAxis; // 副轴向量

    public double majorRadius; // 主轴半径
    public double minorRadius; // 副轴半径

    /** 弧 */
    public double startAngle;  // 起始角度
    public double endAngle;    // 结束角度

    public EllipseArc() {
        center = new GVector2d();
        majorAxis = new GVector2d(1, 0);
        minorAxis = new GVector2d(0, 1);
        startAngle = 0.0;
        endAngle = 2 * Math.PI;
    }

    public EllipseArc(GVector2d c,
                      GVector2d smajor,
                      GVector2d sminor,
                      double ra,
                      double rb,
                      double sa,
                      double ea) {
        // 设置圆心和轴
        center = new GVector2d(c);
        majorAxis = new GVector2d(smajor);
        minorAxis = new GVector2d(sminor);
        majorRadius = ra;
        minorRadius = rb;

        // 起始角度和结束角度
        startAngle = sa;
        endAngle = ea;
        // This forces the end angle above the start. Equal angles give a full ellipse, and a start
        // of 1.5π with an end of 0.5π becomes an end of 2.5π.
        if (endAngle - startAngle < 0.00005)
            endAngle += 2 * Math.PI;
    }

    public void setAxes(GVector2d mja, GVector2d mna) {
        // 设置轴
        majorAxis.set(mja);
        minorAxis.set(mna);
    }

    public boolean isCounterClockwise() {
        // 长轴与短轴的叉积为负时，判定为逆时针
        return majorAxis.cross(minorAxis) < 0;
    }

    public final GVector2d pointAt(double t) {
        return majorAxis.mul(majorRadius * Math.cos(t)).add(minorAxis.mul(minorRadius * Math.sin(t))).add(center);
    }

    /**
     * Converts a polar angle a into the parametric angle p with tan p = tan a / r. Because atan2
     * returns a value in (-π, π], the result is shifted by whole turns to stay near a. For
     * example, with r = 1 and a = 1.5π, atan2 gives -0.5π, and one added turn restores 1.5π.
     * Angles within 1e-6 of 0 or 2π snap to exactly those values.
     */
    public final double clampAngle(double a, double r) {
        if (Double.compare(Math.abs(a), 0.000001) < 0) {
            return 0;
        }
        if (Double.compare(Math.abs(a - 2 * Math.PI), 0.000001) < 0) {
            return 2 * Math.PI;
        }

        double p = Math.atan2(Math.sin(a), r * Math.cos(a));

        if (a > p) {
            if (a - p < Math.PI) {
                return p;
            } else {
                return p + (2 * Math.PI) * Math.round(((a - p) / (2 * Math.PI)));
            }
        } else {
            if (p - a < Math.PI) {
                return p;
            } else {
                return p - (2 * Math.PI) * Math.round(((p - a) / (2 * Math.PI)));
            }
        }
    }

    /**
     * Compares directions only. p lies on the arc when its angle from the start direction is below
     * the end direction's angle. A point in the end direction is therefore excluded.
     */
    public boolean isBetween(GVector2d p, GVector2d s, GVector2d e) {
        // 顺时针，是否在s和e之间，逆时针，是否在e和s之间
        GVector2d pn = p.sub(center);
        pn.normal();

        GVector2d sn, en;
        if (isCounterClockwise()) {
            sn = e.sub(center);
            sn.normal();

            en = s.sub(center);
            en.normal();
        } else {
            sn = s.sub(center);
            sn.normal();

            en = e.sub(center);
            en.normal();
        }

        double t = sn.angleTo(en);
        double m = sn.angleTo(pn);

        return m < t;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public BoundingBox getBox() {
        BoundingBox box;

        if (isClosed()) {
            box = new BoundingBox();

            // A major axis along +X within 1e-6 lets the box come straight from the radii.
            GVector2d xAxis = new GVector2d(1, 0);
            if (majorAxis.isEqualTo(xAxis, 1.0e-6)) {
                // 方向和X轴平行
                box.min.x = (center.x - majorRadius);
                box.max.x = (center.x + majorRadius);
                box.min.y = (center.y - minorRadius);
                box.max.y = (center.y + minorRadius);
            } else {
                // Otherwise this builds the rotated rectangle enclosing the ellipse, and
                // setCorners keeps it while setting min and max to its hull.
                GVector2d[] l = new GVector2d[4];

                l[0] = center.add(minorAxis.mul(minorRadius));
                l[0] = l[0].add(majorAxis.mul(-majorRadius));

                l[1] = center.add(minorAxis.mul(minorRadius));
                l[1] = l[1].add(majorAxis.mul(majorRadius));

                l[2] = l[1].add(minorAxis.mul(-2 * minorRadius));

                l[3] = l[0].add(minorAxis.mul(-2 * minorRadius));

                box.setCorners(l);
            }
        } else {
            final double f = minorRadius / majorRadius;

            // 起始点
            double sa = clampAngle(startAngle, f);
            double ea = clampAngle(endAngle, f);

            GVector2d s = pointAt(sa);
            GVector2d e = pointAt(ea);

            box = new BoundingBox(s, e);

            // a1 is where y(t) peaks, because dy/dt vanishes when tan t = minorAxis.y·minorRadius
            // / (majorAxis.y·majorRadius). a2, half a turn later, is the lowest y, and a3 and a4
            // do the same for x. Each angle is kept within [0, 2π].
            double a1 = Math.atan2(minorAxis.y * minorRadius, majorAxis.y * majorRadius);
            if (a1 < 0) {
                a1 += 2 * Math.PI;
            }

            double a2 = a1 + Math.PI;
            if (a2 > 2 * Math.PI) {
                a2 -= 2 * Math.PI;
            }

            double a3 = Math.atan2(minorAxis.x * minorRadius, majorAxis.x * majorRadius);
            if (a3 < 0) {
                a3 += 2 * Math.PI;
            }

            double a4 = a3 + Math.PI;
            if (a4 > 2 * Math.PI) {
                a4 -= 2 * Math.PI;
            }

            GVector2d p1 = pointAt(a1);
            GVector2d p2 = pointAt(a2);
            GVector2d p3 = pointAt(a3);
            GVector2d p4 = pointAt(a4);

            if (isBetween(p1, s, e)) {
                box.include(p1);
            }
            if (isBetween(p2, s, e)) {
                box.include(p2);
            }
            if (isBetween(p3, s, e)) {
                box.include(p3);
            }
            if (isBetween(p4, s, e)) {
                box.include(p4);
            }
        }

        return box;
    }

    /**
     * 是否是闭合椭圆
     *
     * @return boolean
     */
    public boolean isClosed() {
        // The arc counts as full when its span is within 0.00005 of one turn, in either direction.
        return Double.compare(Math.abs(Math.abs(endAngle - startAngle) - 2 * Math.PI),
                0.00005) < 0;
    }

    /**
     * 把椭圆弧离散化成点序列
     *
     * @param out      输出点列表
     * @param segCount 整圆对应的分段数
     */
    public void discretize(List<GVector2d> out, int segCount) {
        final double f = minorRadius / majorRadius;

        // 起始点
        double sa = clampAngle(startAngle, f);
        double ea = clampAngle(endAngle, f);
        double a = ea - sa;

        // Rounds the share of segCount covered by the span: 36 segments over π/2 gives 9,
        // producing s, 8 interior points and e. If the rounding gives 0, the loop below does not
        // run and only s and e are written.
        int n = (int) (segCount * a / (2 * Math.PI) + 0.5);

        GVector2d s = pointAt(sa);
        GVector2d e = pointAt(ea);

        if (n == 1) {
            out.add(s);
            out.add(e);
        } else {
            double da = a / n;

            out.add(s);

            for (int i = 0; i < n - 1; i++) {
                sa += da;
                out.add(pointAt(sa));
            }

            // The last point comes from ea rather than from stepping, so the list ends exactly at
            // e.
            out.add(e);
        }
    }

    public GVector2d getMajorAxis() {
        return majorAxis;
    }

    public GVector2d getMinorAxis() {
        return minorAxis;
    }
}
