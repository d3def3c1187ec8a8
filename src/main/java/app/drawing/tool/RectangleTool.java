/*
 * Lets the user pick a rectangular area for PDF export in two steps, snapping each point to a
 * nearby feature point. placePoint keeps the state: the first point is stored with a marker, and
 * the second (if not equal to the first) enlarges the rectangle slightly, turns it into four
 * corners aligned with the scene rotation, passes them to resultCallback.applySelection and
 * restarts the tool. onRelease draws a snap marker and, after the first point, a preview outline.
 * Prompts and results go to a PdfExportDialog taken from params[0], if there is one.
 */
package app.drawing.tool;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.display.Density;
import app.display.PolylineShape;
import app.display.RectLine;
import app.display.RgbaColor;
import app.display.Shape;
import app.display.Tool;
import app.pdf.export.PdfExportDialog;
import app.drawing.shape.GeometryUtils;

public class RectangleTool extends Tool {
    /**
     * 0 while waiting for the first corner, 1 while waiting for the second.
     */
    public int stage;
    /**
     * World coordinates, already snapped to a feature point when one was found.
     */
    public GVector2d firstPoint;
    /**
     * Null unless params[0] is a PdfExportDialog; then prompts are not shown and the selection is
     * not delivered.
     */
    public PdfExportDialog resultCallback;
    /**
     * Preview outline from the last release in stage 1, removed before the next one is added.
     */
    public Shape previewShape;
    /**
     * Snap marker from the last release, removed at the start of the next release.
     */
    public Shape hoverShape;

    public RectangleTool() {
        kind = 12;
    }
    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public void onMove(int sx, int sy) {
        // A tap snaps within 20 dp, a long press within only 10 dp.
        placePoint(sx, sy, Density.getInstance().toPixels(20));
    }

    @Override
    public void onLongPress(int sx, int sy) {
        placePoint(sx, sy, Density.getInstance().toPixels(10));
    }

    @Override
    public void activate() {
        super.activate();
        // Each activation starts again from the first corner.
        stage = 0;
        if (params != null && params.length > 0) {
            if (params[0] instanceof PdfExportDialog) {
                resultCallback = (PdfExportDialog)params[0];
            }
        }
        view.expandMouseViewIfAttached();
        if (resultCallback != null) {
            resultCallback.showMessage(GApplication.getInstance().getString(R.string.export_area_step1));
        }
    }

    /**
     * Clears scene items and the prompt before the base class finishes the tool.
     */
    @Override
    public void finish() {
        GScene scene = view.getScene();
        scene.clearSceneItems();
        if (resultCallback != null) {
            resultCallback.showMessage((String) null);
        }
        super.finish();
    }

    @Override
    public void onRelease(int sx, int sy) {
        GScene scene = view.getScene();
        // Removing the old marker first keeps the scene from collecting one marker per release.
        if (hoverShape != null) {
            scene.removeSceneItem(hoverShape);
        }
        GVector2d worldPos = scene.screenToWorldPoint(sx, sy);

        int pixelsRadius = Density.getInstance().toPixels(10);
        GFeaturePoint fp = scene.getFeaturePointAt((float) worldPos.x, (float) worldPos.y, pixelsRadius);
        // For a non-zero feature type the position snaps to the feature point and a marker is
        // drawn there.
        if (fp.type != 0) {
            worldPos.set(fp.x, fp.y);
            hoverShape = createShape(fp);
            if (hoverShape != null) {
                hoverShape.setColor(new RgbaColor(-16721921));
                scene.addSceneItem(hoverShape);
            }
        }
        if (stage == 1) {

            Shape cs = previewShape;
            if (cs != null) {
                scene.removeSceneItem(cs);
            }
            // The outline is stored as four separate segments, so each corner appears twice:
            // (0,1), (1,2), (2,3), (3,0), eight points in all.
            ArrayList<GVector2d> al = new ArrayList<GVector2d>();

            GVector2d[] rect = transform(firstPoint, worldPos);
            al.add(rect[0]);
            al.add(rect[1]);

            al.add(rect[1]);
            al.add(rect[2]);

            al.add(rect[2]);
            al.add(rect[3]);

            al.add(rect[3]);
            al.add(rect[0]);

            PolylineShape ps = new PolylineShape(al);
            ps.setLineWidth(2);
            ps.setColor(new RgbaColor(0xff0000ff));
            scene.addSceneItem(ps);
            previewShape = ps;
        }
    }

    @Override
    public void onDrag(int startX, int startY, int curX, int curY) {
        GScene scene = view.getScene();
        scene.move(startX, startY, curX, curY);
        scene.markDirty();
    }

    @Override
    public void onScale(float scale, int px, int py) {
        GScene scene = view.getScene();
        scene.scale(scale, px, py);
        scene.markDirty();
    }

    /**
     * Shared by tap and long press; only the snap radius differs.
     */
    public final void placePoint(int screenX, int screenY, int pixelsRadius) {
        GScene scene = (DrawingScene)view.getScene();
        GVector2d worldPos = scene.screenToWorldPoint(screenX, screenY);
        GFeaturePoint fp = scene.getFeaturePointAt((float) worldPos.x, (float) worldPos.y, pixelsRadius);
        if (fp.type != 0) {
            worldPos.set(fp.x, fp.y);
        }
        if (stage == 0) {
            firstPoint = worldPos;

            // The first-corner marker is 5 dp in size, converted to pixels.
            int mPixelsRadius = Density.getInstance().toPixels(5);
            RectLine rl = new RectLine((float)firstPoint.x, (float)firstPoint.y, mPixelsRadius);
            rl.setColor(new RgbaColor(-16776961));
            rl.setLineWidth(3);
            scene.addSceneItem(rl);

            stage++;
            if (resultCallback != null) {
                resultCallback.showMessage(GApplication.getInstance().getString(R.string.export_area_step2));
            }
        }
        else if (stage == 1) {
            // A second point equal to the first (within tolerance) is ignored and the tool stays
            // in stage 1; this also keeps searchRadiusWorld below from being zero, which the
            // factor divides by.
            if (GeometryUtils.equalsWithTolerance(worldPos, firstPoint)) {
                return;
            }
            scene.clearSceneItems();
            double mperpixel = scene.getScaleRatio();
            double searchRadiusWorld = firstPoint.distanceTo(worldPos) * 0.5;
            GVector2d midPoint = GVector2d.midPoint(firstPoint, worldPos);
            // grow the picked rectangle slightly around its midpoint
            double factor = mperpixel / searchRadiusWorld + 1.0;

            // Each corner moves away from the midpoint by factor = ratio / halfDiagonal + 1, so
            // the half-diagonal grows by exactly the scale ratio in world units: half-diagonal 50
            // with ratio 2 gives factor 1.04 and corners 52 from the midpoint.
            GVector2d newP1 = firstPoint.sub(midPoint).mul(factor).add(midPoint);
            GVector2d newP2 = worldPos.sub(midPoint).mul(factor).add(midPoint);
            GVector2d[] pts = transform(newP1, newP2);

            if (resultCallback != null) {
                resultCallback.applySelection(pts);
            }

            // Restarts the tool after the result has been delivered.
            view.getGestureHandler().restartTool();

            StatsReporter.getInstance().reportFunction(10421);

        }
    }

    /**
     * Builds the rectangle with diagonal p1 to p2 whose sides run along the scene's rotation
     * direction and perpendicular to it; result is the diagonal's length along that direction.
     * Both branches give p2 - dir*result and p1 + dir*result, so corners come back in order around
     * the rectangle. With angle 0, p1 (0,0) and p2 (4,3): dir (1,0), result 4, corners (0,0),
     * (0,3), (4,3), (4,0).
     */
    @Override
    public GVector2d[] transform(GVector2d p1, GVector2d p2) {
        double da = view.getScene().getRotateAngle2();
        GVector2d p2c = p2.sub(p1);

        GVector2d dir = new GVector2d(1.0, 0.0).rotate(da);
        double result = p2c.x * dir.x + p2c.y * dir.y;
        GVector2d[] pts = new GVector2d[4];
        pts[0] = new GVector2d(p1);
        if (result > 0) {
            pts[1] = p2.sub(dir.mul(result));
            pts[3] = p1.add(dir.mul(result));
        }
        else {
            pts[1] = p2.add(dir.mul(Math.abs(result)));
            pts[3] = p1.sub(dir.mul(Math.abs(result)));
        }
        pts[2] = new GVector2d(p2);
        return pts;
    }
}
