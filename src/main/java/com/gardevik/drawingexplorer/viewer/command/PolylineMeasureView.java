/*
 * Draws the owner's closed outline of straight segments and arcs fitted into a square, with a
 * length label on each segment, and lets the user tap segments to toggle them. Geometry comes from
 * the SideAreaDialog owner and is converted to view coordinates once, on the first draw. Index i
 * links points, arcs, labels and owner.segmentEnabled; a tap flips that flag, asks the owner to
 * refreshPerimeter and redraws enabled segments red and disabled ones gray.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.AngleUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

class PolylineMeasureView extends View implements View.OnTouchListener {

    final SideAreaDialog owner;
    /**
     * View-space vertices, holding one more entry than there are segments because the first point
     * is repeated at the end.
     */
    private ArrayList points;
    /**
     * View-space arcs keyed by segment index; indices without an arc are straight segments.
     */
    private SparseArray arcs;
    private ArrayList labels;
    private double scale;
    private float drawSize;
    private GVector2d center;
    private GVector2d origin;
    /**
     * Layout needs the view's final width and height, so it is deferred to the first onDraw.
     */
    private boolean needsInit = true;
    private Paint paint = new Paint();

    public PolylineMeasureView(SideAreaDialog owner, Context context) {
        super(context);
        this.owner = owner;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20.f);

        setOnTouchListener(this);
    }

    /**
     * Converts a radian angle to canvas degrees, which run the other way because y is flipped; for
     * example, π/2 gives 270.
     */
    private float toDegrees(double angle) {
        return (float) ((2 * Math.PI - angle) / Math.PI * 180.0);
    }

    /**
     * Maps a world point by translating it so the bounding box center is the origin, rotating by
     * minus owner.baseHeight, scaling, moving it to the view center and then flipping y.
     */
    private GVector2d toViewPoint(GVector2d point) {
        double x = point.x - origin.x;
        double y = point.y - origin.y;
        GVector2d vecPt = new GVector2d(x, y).rotate(-owner.baseHeight);
        x = vecPt.x * scale + center.x;
        y = vecPt.y * scale + center.y;
        y = getHeight() - y;
        return new GVector2d(x, y);
    }

    private void initLayout() {
        points = new ArrayList();
        arcs = new SparseArray();
        labels = new ArrayList();

        // Example: a 500 by 400 view gives drawSize 320; a 100 by 50 box then gives zoom 3.2 and
        // scale 2.72, with 0.85 leaving a margin inside the frame.
        drawSize = Math.min(getWidth(), getHeight()) * 0.8f;
        center = new GVector2d(getWidth() / 2, getHeight() / 2);
        origin = owner.boundingBox.getCenter();
        double maxLen = Math.max(owner.boundingBox.getHeight(), owner.boundingBox.getWidth());
        double zoom = drawSize / maxLen;
        scale = zoom * 0.85;

        // One segment per consecutive pair of owner points; the owner's last point is not
        // converted, because the shape is closed by repeating the first view point.
        int segments = owner.points.size() - 1;
        double len;
        // Uses the default locale's decimal separator and keeps up to three decimals.
        DecimalFormat df = new DecimalFormat("#0.###");
        for (int i = 0; i < segments; i++) {
            GVector2d p1 = (GVector2d) owner.points.get(i);
            GVector2d viewPt = toViewPoint(p1);
            points.add(viewPt);

            GArc2d arc = (GArc2d) owner.arcs.get(i);
            if (arc != null) {
                // This local shadows the field center; the arc is rebuilt from its mapped center,
                // scaled radius, and start and end points rotated by the same baseHeight offset.
                GVector2d center = toViewPoint(arc.getCenterPt());
                double radius = arc.getRadius() * scale;
                GVector2d ptStart = center.add(new GVector2d(1.0, 0.0).rotate(arc.getStartAngle() - owner.baseHeight).mul(radius));
                GVector2d ptEnd = center.add(new GVector2d(1.0, 0.0).rotate(arc.getEndAngle() - owner.baseHeight).mul(radius));
                GArc2d a2d = new GArc2d(ptStart, ptEnd, center, arc.isClockwise());
                arcs.append(i, a2d);
                // Lengths come from the original world geometry, not from the scaled view copy.
                len = arc.length();
            } else {
                GVector2d p2 = (GVector2d) owner.points.get(i + 1);
                len = p2.distanceTo(p1);
            }

            // When not metric, the length is divided by 1000 before owner.scale is applied; for
            // example, 2500 at scale 1 is labeled 2.5.
            if (!owner.metric)
                len /= 1000.0;

            String label = df.format(len * owner.scale);
            labels.add(label);
        }
        // Needs at least two owner points: with fewer, points is empty and get(0) throws.
        points.add(new GVector2d((GVector2d) points.get(0)));
    }

    protected void onDraw(Canvas canvas) {
        if (needsInit) {
            initLayout();
            needsInit = false;
        }

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1.0f);
        float left = (float) (center.x - drawSize / 2);
        float right = (float) (center.x + drawSize / 2);
        float top = (float) (center.y - drawSize / 2);
        float bottom = (float) (center.y + drawSize / 2);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(right, bottom, right, top, paint);
        canvas.drawLine(right, top, left, top, paint);

        GVector2d currPt, nextPt, tmp;
        GArc2d arc;
        paint.setStrokeWidth(2.0f);
        int segments = points.size() - 1;
        for (int i = 0; i < segments; i++) {
            // owner.segmentEnabled must hold a Boolean for every segment index.
            if ((Boolean) owner.segmentEnabled.get(i))
                paint.setColor(Color.RED);
            else
                paint.setColor(Color.GRAY);

            currPt = (GVector2d) points.get(i);
            arc = (GArc2d) arcs.get(i);

            if (arc != null) {
                GVector2d center = arc.getCenterPt();
                double radius = arc.getRadius();
                RectF rect = new RectF((float) (center.x - radius), (float) (center.y - radius),
                        (float) (center.x + radius), (float) (center.y + radius));
                // Start and end are swapped because the degree conversion reverses direction;
                // adding 360 on wrap keeps the sweep positive, so 350 to 10 becomes a 20 degree
                // sweep.
                float angleStart = toDegrees(arc.getEndAngle());
                float angleEnd = toDegrees(arc.getStartAngle());
                if (angleEnd < angleStart)
                    angleEnd += 360.0f;
                canvas.drawArc(rect, angleStart, angleEnd - angleStart, false, paint);
                // The label sits at the arc's middle angle, which is half the normalized span
                // added to the start, rotated by minus that angle to match the flipped y axis.
                double angle = AngleUtils.normalizeAngle(arc.getEndAngle() - arc.getStartAngle(), 1.0E-4d) / 2 +
                        arc.getStartAngle();
                tmp = center.add(new GVector2d(1.0, 0.0).rotate(-angle).mul(arc.getRadius()));
            } else {
                nextPt = (GVector2d) points.get(i + 1);
                canvas.drawLine((float) currPt.x, (float) currPt.y,
                        (float) nextPt.x, (float) nextPt.y, paint);

                tmp = nextPt.sub(currPt);
                tmp.normal();
                // Labels on straight segments sit one third of the way from the start vertex
                // toward the next.
                tmp = currPt.add(tmp.mul(currPt.distanceTo(nextPt) / 3.0));
            }

            canvas.drawText((String) labels.get(i), (float) tmp.x, (float) tmp.y, paint);
        }

    }


    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index bits so only the action code is compared.
        switch (event.getAction() & 0xff) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what makes the later up event arrive here.
                return true;

            case MotionEvent.ACTION_UP:
                float picX = event.getX();
                float picY = event.getY();
                // Hit box around the lift point, sized from 15 dp converted to pixels.
                int tolerance = DisplayScale.getInstance().dpToPx(15);
                GBox2d pickBox = new GBox2d(new GVector2d(picX, picY), tolerance, tolerance);

                GVector2d currPt, nextPt, startPt;
                GArc2d arc;
                int index = -1;
                double minDist;
                double minLen = 0.0;
                int segments = points.size() - 1;
                for (int i = 0; i < segments; i++) {
                    currPt = (GVector2d) points.get(i);
                    arc = (GArc2d) arcs.get(i);
                    if (arc != null) {
                        double angle = arc.getEndAngle() - arc.getStartAngle();
                        if(angle < 0.0) angle += 2 * Math.PI;
                        // Arcs are tested as 32 chords stepping from the end angle through the
                        // span; a negative span is wrapped by adding a full turn.
                        angle = angle / 32;
                        GVector2d center = arc.getCenterPt();
                        GVector2d vec = new GVector2d(1.0, 0.0).rotate(-arc.getEndAngle());
                        startPt = center.add(vec.mul(arc.getRadius()));
                        boolean hit = false;
                        for (int j = 0; j < 32; j++) {
                            vec = vec.rotate(angle);
                            nextPt = center.add(vec.mul(arc.getRadius()));
                            if (pickBox.intersectsSegment(startPt, nextPt)) {
                                hit = true;
                                break;
                            }
                            startPt = nextPt;
                        }
                        // An arc hit selects that segment at once and stops the search.
                        if (hit) {
                            minLen = 0.0;
                            index = i;
                            break;
                        }
                    } else {
                        nextPt = (GVector2d) points.get(i + 1);
                        if (pickBox.intersectsSegment(currPt, nextPt)) {
                            minDist = currPt.distanceTo(nextPt);
                            // Among straight segments that are hit, the shortest wins; hits of
                            // length 40 then 25 select the 25 one, and a later tie replaces the
                            // earlier.
                            if (index != -1 && minDist > minLen)
                                continue;
                            index = i;
                            minLen = minDist;
                        }
                    }
                }

                if (index != -1) {
                    // Toggles the picked segment, lets the owner recompute its perimeter, then
                    // redraws.
                    boolean isEnable = !(Boolean) owner.segmentEnabled.get(index);
                    owner.segmentEnabled.set(index, isEnable);
                    owner.refreshPerimeter();
                    invalidate();
                }
                break;
        }
        return false;
    }

}
