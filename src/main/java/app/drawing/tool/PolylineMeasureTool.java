/*
 * Builds a path measurement interactively. Long presses add snapped points or open arcs, and each
 * arc is stored in arcs under the index of the segment it spans, so segment i runs from points i
 * to i+1 and is either that arc or a straight line. Releases refresh the hover marker and the
 * rubber band, and a long press only looks for an arc if the release before it marked one. redraw
 * repaints the path and writes the total length into the panel text. The draw button turns the
 * path into a PolylineMeasure added to the document and moves phase to 1, where releases move its
 * label and a long press saves the document and switches to tool 1.
 */
package app.drawing.tool;

import android.content.Context;
import android.graphics.Point;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.dimension.PolylineMeasure;
import app.drawing.dimension.StyleFlags;
import app.display.ArcLine;
import app.display.Density;
import app.display.LineShape;
import app.display.RectLine;
import app.display.RectPairLine;
import app.display.RgbaColor;
import app.display.Shape;
import app.drawing.shape.GeometryUtils;
import app.ui.dialog.AppUtils;
import app.ui.dialog.StringUtils;

import java.util.LinkedList;

/**
 * Collects a polyline of straight segments and arcs through long presses and shows its running
 * length. It can then place a PolylineMeasure dimension. phase is 0 while editing points and 1
 * once the measure has been placed.
 */
public class PolylineMeasureTool extends ProgressTool {

    /**
     * Panel inflated and added to the toolbar by bindPanel.
     */
    public View panelView;
    /**
     * Holds the formatted length written by redraw; the copy button copies this text.
     */
    public EditText resultText;

    /**
     * True once the path has a definite end to extend. While it is false with two points, those
     * are the endpoints of a single first arc, and either one may still become the end.
     */
    public boolean chained;
    /**
     * Set by onRelease when an open arc, and no feature point, lies under the pointer; onLongPress
     * searches for an arc only while this is true.
     */
    public boolean arcHovered;
    /**
     * Marker for the feature point or arc under the pointer; every release replaces it, and redraw
     * drops it because it empties the scene items.
     */
    public Shape hoverPreview;
    /**
     * Line from the last point to the cursor, replaced on each updateRubberBand.
     */
    public Shape rubberBand;
    /**
     * Path vertices in order; the last element is the end that new picks extend while chained.
     */
    public LinkedList<GVector2d> points;
    /**
     * Key i holds the arc between points i and i+1; a key with no entry means a straight segment.
     */
    public SparseArray<GArc2d> arcs;
    /**
     * True when the path began with both endpoints of one arc added in a single press, so
     * removeLastPoint clears both together.
     */
    private boolean arcPairStart;
    /**
     * Created by tryStartDynamic and added to the document; in phase 1 releases move its label.
     */
    public PolylineMeasure dynamicMeasure;
    public int phase = 0;


    public PolylineMeasureTool() {
        kind = 301;
    }


    @Override
    public void onClear() {
        // Removes only the hover marker; the path, its overlay and the rubber band stay.
        DrawingScene scene = (DrawingScene) view.getScene();

        if (hoverPreview != null) {  // 有悬停的点,去除HOVER状态;
            scene.removeSceneItem(hoverPreview);
            hoverPreview = null;
        }
    }

    @Override
    public void activate() {
        bindPanel();

        super.activate();

        view.expandMouseViewIfAttached();

        // Each activation starts a fresh, empty path with no hover or measure state.
        chained = false;
        arcHovered = false;
        hoverPreview = null;
        rubberBand = null;
        dynamicMeasure = null;

        points = new LinkedList<GVector2d>();
        arcs = new SparseArray<GArc2d>();

        sendMessageChange(R.string.dr2d_hint_poly1);

        StatsReporter.getInstance().reportFunction(10080);  //统计
    }

    @Override
    public void finish() {
        DrawingScene ds = (DrawingScene) view.getScene();
        // Only temporary overlay items are cleared; a measure already added to the document stays
        // there.
        ds.clearSceneItems(); // 清空主场景List
        super.finish();
    }

    @Override
    public boolean isBusy() {
        // Reports busy in every state.
        return true;
    }

    // 长按
    @Override
    public void onLongPress(int x, int y) {

        DrawingScene scene = (DrawingScene) view.getScene();

        if (phase == 0)  // 框线状态
        {
            int sz = points.size();
            // The 5dp arc search runs only if the last release marked an arc.
            GArc2d arcAtPoint = arcHovered ? scene.getArcAt(x, y, Density.getInstance().toPixels(5.0F)) : null;
            // Starts true for point picks and false for arc picks. Arc branches set it true when
            // the arc is joined or is already the relevant segment, and anything left false shows
            // an alert and returns without redrawing.
            boolean recogPicked = (arcAtPoint == null); // 是否有选择到有效的圆弧或点
            if (arcAtPoint != null) {

                GVector2d pleft = new GVector2d(arcAtPoint.startPt);
                GVector2d pright = new GVector2d(arcAtPoint.endPt);

                if (!chained) {
                    // First arc of the path: both endpoints go in at once and the arc becomes
                    // segment 0, but the path stays unchained because either endpoint may become
                    // the end.
                    if (sz < 2) { // 加入圆弧的两个端点
                        points.add(pleft);
                        points.add(pright);
                        arcs.append(0, arcAtPoint);
                        arcPairStart = true;
                        recogPicked = true;
                    } else // 已有一段曲线时,与其相同则跳过,否则如果有共同点,此点变为前一曲线端点
                    {
                        // A second arc must share an endpoint with the first. Example: first arc A
                        // to B gives points [A,B]; a new arc from A to C matches preleft with
                        // pleft, so points become [B,A,C] and the new arc is stored at key 1 for
                        // segment A to C.
                        GArc2d pre = arcs.get(0);

                        if (!pre.isEqualTo(arcAtPoint)) {

                            GVector2d preleft = pre.startPt;
                            GVector2d preright = pre.endPt;

                            if (GeometryUtils.equalsWithTolerance(preleft, pleft)) {
                                points.set(0, preright);
                                points.set(1, preleft);
                                points.add(pright);

                                chained = true;
                                recogPicked = true;
                            } else if (GeometryUtils.equalsWithTolerance(preleft, pright)) {
                                points.set(0, preright);
                                points.set(1, preleft);
                                points.add(pleft);

                                chained = true;
                                recogPicked = true;
                            } else if (GeometryUtils.equalsWithTolerance(preright, pleft)) {
                                points.add(pright);

                                chained = true;
                                recogPicked = true;
                            } else if (GeometryUtils.equalsWithTolerance(preright, pright)) {
                                points.add(pleft);

                                chained = true;
                                recogPicked = true;
                            }

                            if (recogPicked) {
                                // sz - 1 is the index of the newly added last segment, which is 1
                                // when sz is 2.
                                arcs.append(sz - 1, arcAtPoint);
                            }
                        } else {
                            // Pressing the same first arc again is accepted without changing
                            // anything.
                            recogPicked = true;
                        }
                    }

                } else // 链
                {
                    // sz - 2 is the key of the current last segment; for a single point it is -1,
                    // which has no entry, so any arc is tested.
                    int oarcIdx = sz - 2;
                    GArc2d arc2 = arcs.get(oarcIdx);
                    if (oarcIdx < 0 || (arc2 == null || !arc2.isEqualTo(arcAtPoint))) {
                        GVector2d pend = points.getLast();
                        // The new arc must start or end at the current last point, and its other
                        // endpoint becomes the new last point; if neither end matches, the press
                        // triggers the alert.
                        if (GeometryUtils.equalsWithTolerance(pend, pleft)) {
                            points.add(pright);
                            arcs.append(sz - 1, arcAtPoint);

                            recogPicked = true;
                        } else if (GeometryUtils.equalsWithTolerance(pend, pright)) {
                            points.add(pleft);
                            arcs.append(sz - 1, arcAtPoint);

                            recogPicked = true;
                        }
                    } else {
                        // Pressing the arc that already forms the last segment is accepted as a
                        // no-op.
                        recogPicked = true;
                    }
                }

            } else {
                // 按小像素范围判断端点
                GVector2d coordPicked = scene.screenToWorldPoint(x, y);
                // Points snap within a 10dp aperture, wider than the 5dp used for arcs.
                int smallPixelAperture = Density.getInstance().toPixels(10.0F);

                // While chained, the last point is passed to the feature search as the previous
                // point.
                GFeaturePoint featurePicked = chained && points.size() > 0 ? // 感应是FeaturePoint,而不直接是点;
                        scene.getFeaturePointAtWithPrePoint((float) coordPicked.x, (float) coordPicked.y, smallPixelAperture, (float) points.getLast().x, (float) points.getLast().y)
                        :
                        scene.getFeaturePointAt((float) coordPicked.x, (float) coordPicked.y, smallPixelAperture);

                double px = coordPicked.x;
                double py = coordPicked.y;
                // A nonzero type replaces the raw touch position with the feature's exact
                // coordinates.
                if (featurePicked.type != 0) {  // 有必要取到真实精确点
                    px = featurePicked.x;
                    py = featurePicked.y;
                }
                GVector2d pcur = new GVector2d(px, py);

                if (chained) {
                    GVector2d pend = points.getLast();

                    // Pressing the current end again adds nothing.
                    if (!GeometryUtils.equalsWithTolerance(pcur, pend)) {
                        points.add(pcur);
                    } else {
                        recogPicked = true;
                    }
                } else {
                    // Two unchained points are a lone arc's endpoints, and this press only chooses
                    // which end the path continues from, without adding a point. Touching the
                    // first endpoint swaps the two so it becomes last; touching neither endpoint
                    // triggers the alert.
                    if (sz > 1) {

                        GVector2d pend = points.getFirst();  // 注意此为另一个头点!
                        GVector2d ppre = points.get(1);

                        if (GeometryUtils.equalsWithTolerance(pend, pcur)) {
                            points.set(0, ppre);
                            points.set(1, pend);
                            chained = true;
                            recogPicked = true;
                        } else if (GeometryUtils.equalsWithTolerance(ppre, pcur)) {
                            chained = true;
                            recogPicked = true;
                        } else {
                            recogPicked = false;
                        }
                    } else {
                        // Starting with a plain point clears arcPairStart so later removals take
                        // points one at a time.
                        points.add(pcur);
                        arcPairStart = false;
                        chained = true;
                    }
                }
            }

            if (!recogPicked) {
                AppUtils.showAlert(view.getContext(), R.string.need_snap_point, null);
                return;
            }

            redraw();

        } else if (phase == 1)  // 执行状态
        {
            // In phase 1 a long press commits: it saves the document, switches to tool 1 and
            // finishes this tool.
            scene.getCadDocument().save(false);

            view.getGestureHandler().switchTool(1, (Object[]) null);
            finish();
        }

    }

    @Override
    public void onRelease(int x, int y) {

        DrawingScene scene = (DrawingScene) view.getScene();

        GVector2d coordPicked = scene.screenToWorldPoint(x, y);

        if (phase != 0) {
            // In phase 1 the release position becomes the measure label's position.
            dynamicMeasure.setLabelPos(coordPicked.x, coordPicked.y);
            scene.refreshItem(dynamicMeasure);
        } else {

            if (hoverPreview != null) {  // 有悬停的点,去除HOVER状态;
                scene.removeSceneItem(hoverPreview);
                hoverPreview = null;
            }

            // Reset here so the arc flag only reflects what is under the pointer at this release.
            arcHovered = false;

            int smallPixelAperture = Density.getInstance().toPixels(10.0F);

            GFeaturePoint featurePicked = null;
            if (!chained || points.size() <= 0)      // 非弹簧线状态
            {
                featurePicked = scene.getFeaturePointAt((float) coordPicked.x, (float) coordPicked.y, smallPixelAperture);
            } else                                  // 弹簧线状态；以前一点参与判定选点
            {
                GVector2d pend = points.getLast();

                featurePicked = scene.getFeaturePointAtWithPrePoint((float) coordPicked.x, (float) coordPicked.y, smallPixelAperture, (float) pend.x, (float) pend.y);
            }

            int apertureRect = Density.getInstance().toPixels(5.0F);
            // Only when no feature point is found is an arc looked for; closed arcs are not
            // marked.
            if (featurePicked.type == 0)  // 没端点,获取曲线信息
            {
                GArc2d arc = scene.getArcAt(x, y, Density.getInstance().toPixels(5.0F));
                if (arc != null && !arc.isClosed()) { //有圆弧(闭合的圆弧除外)
                    arcHovered = true;
                    // The arc marker is drawn at the pointer position, not on the arc itself.
                    RectPairLine arcMark = new RectPairLine((float) coordPicked.x, (float) coordPicked.y, apertureRect);
                    arcMark.setLineWidth(2);
                    hoverPreview = arcMark;

                    arcMark.setColor(new RgbaColor(0xd7ff));
                    scene.addSceneItem(hoverPreview);
                }
            } else  // 基本记录的是点
            {
                // createShape builds the marker for the picked feature point; a null result leaves
                // nothing highlighted.
                hoverPreview = createShape(featurePicked);

                if (hoverPreview != null) {
                    hoverPreview.setColor(new RgbaColor(0xd7ff));
                    scene.addSceneItem(hoverPreview);
                }
            }

            // Keeps the line from the path end to the cursor in step with each release.
            updateRubberBand();  // 更新橡皮线箭
        }

    }

    /**
     * Inflates the panel and wires its four buttons. The final button references let the draw
     * handler switch their visibility when phase 1 starts.
     */
    public final void bindPanel() {
        LayoutInflater vi = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        panelView = vi.inflate(R.layout.dr_tb_polyline2, null);
        view.addToolBarView(panelView);

        resultText = (EditText) panelView.findViewById(R.id.edit_result_txt);

        final Button btn1 = (Button) panelView.findViewById(R.id.btn_cpy_text);
        final Button btn2 = (Button) panelView.findViewById(R.id.btn_draw_Polyline);
        final Button btn3 = (Button) panelView.findViewById(R.id.btn_del_previous_point);
        final Button btn4 = (Button) panelView.findViewById(R.id.btn_ok);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager ctx = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed length as plain text.
                ctx.setText(resultText.getText().toString());

                Toast.makeText(view.getContext(), R.string.pressed_copy, Toast.LENGTH_SHORT).show();

                StatsReporter.getInstance().reportFunction(10083);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastPoint();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only from the editing state. Success hides the editing buttons, shows the
                // copy button and moves phase to 1.
                if (phase == 0) {
                    if (tryStartDynamic()) {
                        btn2.setVisibility(View.GONE);
                        btn3.setVisibility(View.GONE);
                        btn4.setVisibility(View.GONE);
                        btn1.setVisibility(View.VISIBLE);

                        DrawingScene scene = (DrawingScene) view.getScene();

                        // Clears the path overlay; the measure just added to the document remains.
                        scene.clearSceneItems();

                        phase++;
                        sendMessageChange(R.string.menu_draw_linestring);
                    }
                }
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the measure from the document if one exists, then switches to tool 1
                // without saving.
                DrawingScene scene = (DrawingScene) view.getScene();

                if (dynamicMeasure != null) {
                    scene.getCadDocument().removeShape(dynamicMeasure);
                }

                view.getGestureHandler().switchTool(1, (Object[]) null);
            }
        });
    }

    /**
     * Works only in phase 0. It drops the last point, and with it the arc of the last segment if
     * there is one. Example: points [A,B] from one arc with arcPairStart set clear to empty, while
     * [A,B] where A was a tapped point and B came from a chained arc keep A.
     */
    public final void removeLastPoint() {

        if (phase != 0) {
            return;
        }

        int sz = points.size();
        if (sz == 0) {
            return;
        }
        // sz is now the count left after removal, so sz - 1 is the key of the segment being
        // removed.
        sz--;

        if (sz == 0) {
            points.clear();
        } else {
            GArc2d asLast = arcs.get(sz - 1);  // 最后点是否为曲线点;
            if (asLast != null) {
                arcs.remove(sz - 1);

                // When key 0 held a first arc whose two endpoints were added together, both are
                // removed.
                if (sz - 1 == 0 && arcPairStart)  // 直接全清了,因为只有一根曲线
                {
                    points.clear();
                } else {
                    points.removeLast();
                }
            } else {
                points.removeLast();
            }
        }

        // An empty path is no longer chained, so the next pick starts again.
        if (points.size() < 1) {
            chained = false;
        }

        redraw();

        StatsReporter.getInstance().reportFunction(10081);
    }

    public final boolean tryStartDynamic() {
        // A measure needs at least two points, that is, one segment.
        if (points.size() - 1 < 1) // 点太少
        {
            return false;
        }

        DrawingScene scene = (DrawingScene) view.getScene();

        Point pointCoord = view.getCursorPosition();
        GVector2d coordPicked = scene.screenToWorldPoint(pointCoord.x, pointCoord.y);

        // 30dp in pixels, scaled to world units by the scene's scale ratio, is passed to the
        // measure along with the cursor position for its label.
        float dpi = Density.getInstance().toPixels(30.0F);   // 30DP
        // The live points and arcs collections are passed in directly.
        dynamicMeasure = new PolylineMeasure(points, arcs, scene.getScaleRatio() * dpi, coordPicked.x, coordPicked.y);
        // The layer value is taken from the document's getColor result.
        dynamicMeasure.setLayer(scene.getCadDocument().getColor());
        float preScale = scene.getCadDocument().getScale();
        dynamicMeasure.setScale(preScale);
        dynamicMeasure.setRotation(scene.getRotateAngle2());

        scene.getCadDocument().addShape(dynamicMeasure);

        StatsReporter.getInstance().reportFunction(10082);

        return true;
    }

    /**
     * Rebuilds the overlay from scratch and recomputes the total length from every segment.
     */
    public final void redraw() {
        DrawingScene scene = (DrawingScene) view.getScene();

        scene.clearSceneItems();
        // clearSceneItems has already removed the hover marker, so the reference is dropped.
        hoverPreview = null;

        double len = 0;
        int sz = points.size();
        if (sz > 0 && sz - 1 > 0) {
            int newIdx = sz - 1;

            RgbaColor color = new RgbaColor(0xffffff);
            int softValue = 2;
            // Each segment i adds the arc's own length when key i holds an arc, otherwise the
            // straight distance from points i to i+1.
            for (int i = 0; i < newIdx; ++i) {
                GArc2d arc = arcs.get(i);
                if (arc != null) {
                    ArcLine arcLine = new ArcLine(arc);
                    arcLine.setColor(color);
                    arcLine.setLineWidth(softValue);

                    scene.addSceneItem(arcLine);

                    len += arc.length();
                } else {
                    GVector2d p0 = points.get(i);
                    GVector2d p1 = points.get(i + 1);

                    LineShape lineSegment = new LineShape(new GLine2d(p0, p1));
                    lineSegment.setColor(color);
                    lineSegment.setLineWidth(softValue);

                    scene.addSceneItem(lineSegment);

                    len += p0.distanceTo(p1);
                }
            }
        }

        // Vertex squares are drawn only once the path is chained.
        if (chained) {
            int apertureRect = Density.getInstance().toPixels(5.0F);

            for (int i = 0; i < sz; ++i) {
                GVector2d pp = points.get(i);
                RectLine hint = new RectLine((float) pp.x, (float) pp.y, apertureRect);
                hint.setLineWidth(2);
                hint.setColor(new RgbaColor(0xffffff));

                scene.addSceneItem(hint);
            }
        }

        // An empty text means fewer than two points or a zero total length.
        if (len == 0) {
            resultText.setText("");
        } else {
            double result = len;
            // The document scale converts drawing length to real length.
            result *= scene.getCadDocument().getScale();

            StyleFlags flag = scene.getCadDocument().getContext();
            // Metric output divides by 1000 and appends m; for example 2500 units at scale 2 give
            // 5000, then 5, shown as 5m.
            boolean metric = !flag.lengthUnitActual;
            int prec = flag.lengthPrecision;

            if (metric) {
                result /= 1000;
            }

            String patt = "#0";
            // With precision 0, values above 100 are rounded to whole numbers by adding 0.5 and
            // truncating, so 1234.6 becomes 1235 and shows as 1235; smaller values keep up to two
            // decimals, so 12.3 shows as 12.3.
            if (prec == 0) {
                if (result > 100) {
                    result += 0.5; //4 舍5入
                    result = (int) result;
                }
                patt = patt + ".##";
            } else {
                // The stored precision is reduced by one before the pattern is built.
                prec -= 1;
                patt = StringUtils.buildDecimalPattern(prec);
            }

            java.text.DecimalFormat fmt = new HalfUpDecimalFormat(patt);

            String txt = fmt.format(result);
            if (metric) {
                txt += "m";
            }

            resultText.setText(txt);
        }
    }

    /**
     * Replaces the rubber band each call, drawing a new one only while chained with at least one
     * point.
     */
    public final void updateRubberBand() {
        GScene scene = (DrawingScene) view.getScene();

        Point pointCoord = view.getCursorPosition();
        GVector2d coordPicked = scene.screenToWorldPoint(pointCoord.x, pointCoord.y);

        if (rubberBand != null) {
            scene.removeSceneItem(rubberBand);
            rubberBand = null;
        }

        int sz = points.size();
        if (sz > 0) {
            if (chained) {
                GVector2d pend = points.get(sz - 1);

                // No band is drawn when the cursor sits on the end point within tolerance.
                if (GeometryUtils.equalsWithTolerance(coordPicked, pend)) {
                    return;  // 同点直接返回;
                }

                LineShape rubber = new LineShape(new GLine2d(pend, coordPicked));
                rubber.setColor(new RgbaColor(0xffffff));
                rubber.setLineWidth(3);
                rubberBand = rubber;

                scene.addSceneItem(rubber);
            }
        }
    }
}
