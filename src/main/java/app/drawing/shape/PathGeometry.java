/*
 * Stores a polyline as points plus optional arcs keyed by the index of each arc's starting point.
 * toPolyline flattens it into pairs of points, one pair per straight piece, so shared endpoints
 * appear twice.
 */
package app.drawing.shape;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径对象
 *
 * <p>
 * 由点、圆弧组成
 * </p>
 */
public class PathGeometry {
    /**
     * 图元点列表
     */
    public List<GVector2d> points;
    /**
     * 图元圆弧列表，按起点下标索引
     */
    public SparseArray<GArc2d> arcs;

    public PathGeometry() {
        points = new ArrayList<>();
        arcs = new SparseArray<>();
    }

    public int getArcCount() {
        return arcs.size();
    }

    public int getPointCount() {
        return points.size();
    }

    public List<GVector2d> toPolyline() {
        ArrayList<GVector2d> polyPoints = new ArrayList<>();

        // Fewer than two points give an empty list.
        int endPointIndex = points.size() - 1;
        if (endPointIndex > 0) {
            for (int i = 0; i < endPointIndex; i++) {
                GArc2d arc = arcs.get(i);
                if (arc == null) {
                    // These are the stored point objects themselves, not copies.
                    polyPoints.add(points.get(i));
                    polyPoints.add(points.get(i + 1));

                } else {
                    // An arc from point i to point i+1 replaces that straight piece; its discrete
                    // points are added pairwise like lines.
                    GVector2d[] tmpVector = arc.getDiscretePointsBySegmentCount(6);
                    for (int n = 0, endNum = tmpVector.length; n < endNum - 1; n++) {
                        polyPoints.add(tmpVector[n]);
                        polyPoints.add(tmpVector[n + 1]);
                    }
                }
            }
        }

        return polyPoints;
    }
}
