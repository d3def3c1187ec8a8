/*
 * Holds a chain of PathNode entries. Each node forms a segment with the next one: a straight line
 * when its type is 0, otherwise an arc built from its bulge and type. getBox unions the boxes of
 * these segments, so the last node's type and bulge are never used.
 */
package app.drawing.shape;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GSegment2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

public class Path {
    public List<PathNode> nodes;

    public Path() {
        nodes = new ArrayList<>();
    }

    public void clear() {
        nodes.clear();
    }

    public BoundingBox getBox() {
        BoundingBox bound = null;

        // With fewer than two nodes the loop never runs and null is returned.
        for (int i = 0; i < nodes.size() - 1; i++) {
            PathNode node1 = nodes.get(i);
            PathNode node2 = nodes.get(i + 1);

            GSegment2d segment;
            if (node1.type == 0) {
                segment = new GLine2d(node1.point, node2.point);
            } else {
                segment = new GArc2d(node1.point, node2.point, node1.bulge, node1.type);
            }

            if (bound == null) {
                bound = new BoundingBox(segment.getBox());
            } else {
                bound.union(new BoundingBox(segment.getBox()));
            }
        }

        return bound;
    }

    public int size() {
        return nodes.size();
    }

    public PathNode getNode(int index) {
        return nodes.get(index);
    }

    public void addPoint(GVector2d pt) {
        PathNode node = new PathNode();
        node.point.set(pt);
        node.type = 0;
        node.bulge = 0.0;
        nodes.add(node);
    }

    public void addArc(GVector2d pt1, byte type, double bulge) {
        PathNode node = new PathNode();
        node.point.set(pt1);
        node.type = type;
        node.bulge = bulge;
        nodes.add(node);
    }
}
