/*
 * Measures the area and perimeter of an outline the user picks on a drawing. In mode 0, onRelease
 * highlights the snap target under the finger, which is either a feature point or an open arc.
 * onLongPress appends that target to points and arcs, redraw repaints the partial outline, and
 * removeLastPoint undoes the last pick. When the outline returns to its first vertex, or OK closes
 * it, finishArea builds a bulge vertex array, gets the area from the scene, adds an AreaPolygon to
 * the document and calls showResult; enterCloseMode then switches to mode 1. In mode 1 a release
 * moves the result label and a long press saves and leaves the tool. points and arcs share one
 * indexing: arcs key i marks the segment from points i to i+1 as that arc, and a missing key means
 * a straight segment.
 */
package app.drawing.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gardevik.drawingexplorer.GFuncDelegate;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.CommandGuideActivity;
import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.cache.tree.ResultCallback;
import app.display.ArcLine;
import app.display.Density;
import app.display.LineShape;
import app.display.RectLine;
import app.display.RectPairLine;
import app.display.RgbaColor;
import app.display.Shape;
import app.drawing.dimension.AreaPolygon;
import app.drawing.dimension.StyleFlags;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.shape.GeometryUtils;
import app.ui.dialog.AppUtils;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.StringUtils;

import java.util.LinkedList;

/** 面积测量命令处理器 */
public class AreaMeasureTool extends ProgressTool {
    /** 模式（0：选择边）（1：闭合面积） */
    public int mode;

    /** 当前命令面积结果面板对象 */
    public View panelView;
    /** 描述面积结果的对象 */
    public AreaPolygon areaResult;
    /** 当前所选控件底下预览的几何对象 */
    public Shape preview;

    /** 当前面积的顶点集合 */
    public LinkedList<GVector2d> points;
    /** 当前面积的弧形段集合（相对于{@code points}的位置） */
    public SparseArray<GArc2d> arcs;
    /** 当前是否选中弧形 */
    public boolean arcHovered;
    /** 是否已开始选择面积路径 */
    public boolean pathStarted;
    /**
     * Set when the first pick was an arc and cleared when the first pick was a point; only
     * removeLastPoint reads it.
     */
    private boolean arcPairStart;

    public AreaMeasureTool() {
        kind = 181;
        mode = 0;
    }

    /**
     * Reports busy unconditionally, whatever the mode or path state.
     */
    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public void activate() {
        // The panel is built before the base activation, and the state reset below discards any
        // outline left from an earlier activation.
        setupPanel();
        super.activate();
        view.expandMouseViewIfAttached();

        pathStarted = false;
        arcHovered = false;
        preview = null;
        areaResult = null;
        points = new LinkedList<GVector2d>();
        arcs = new SparseArray<GArc2d>();
        sendMessageChange(R.string.msg_area_tool_select_border);
        showGuideOnce();

        // 收集统计信息
        StatsReporter.getInstance().reportFunction(10090);
    }

    @Override
    public void finish() {
        // Clears the temporary outline and preview items from the scene before the base class
        // finishes.
        DrawingScene scene = (DrawingScene) view.getScene();
        scene.clearSceneItems();
        super.finish();
    }

    @Override
    public void onClear() {
        // Drops only the hover preview; the outline drawn by redraw stays in the scene.
        DrawingScene scene = (DrawingScene) view.getScene();
        if (preview != null) {
            scene.removeSceneItem(preview);
            preview = null;
        }
    }

    @Override
    public void onRelease(int x, int y) {
        // Gives hover feedback when a touch is lifted. In mode 0 it replaces the preview with a
        // highlight at the snap target and records in arcHovered whether that target was an arc,
        // which the next onLongPress relies on.
        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d ptd = scene.screenToWorldPoint(x, y);

        // In result mode the touch only moves the label of areaResult, which finishArea set before
        // enterCloseMode switched the mode.
        if (mode != 0) {
            // 调整结果对象文字位置
            areaResult.setLabelOffset(ptd.x, ptd.y);
            scene.refreshItem(areaResult);
            return;
        }

        if (preview != null) {
            scene.removeSceneItem(preview);
            preview = null;
        }

        arcHovered = false;
        // Feature points snap within 10 density-independent units converted to pixels; once a path
        // exists, the last vertex is passed in so the scene can snap relative to it.
        int threshold = Density.getInstance().toPixels(10.0F);
        GFeaturePoint fp = null;
        if (pathStarted && points.size() > 0) {
            GVector2d last = points.getLast();
            fp = scene.getFeaturePointAtWithPrePoint((float) ptd.x, (float) ptd.y,
                threshold, (float) last.x, (float) last.y);
        } else {
            fp = scene.getFeaturePointAt((float) ptd.x, (float) ptd.y, threshold);
        }
        int shapeSize = Density.getInstance().toPixels(5.0F);

        // Type 0 means no feature point was found. Only then are arcs tried, with a tighter 5-unit
        // radius, and arcs that report isClosed are ignored.
        if (fp.type == 0) {
            // 检查是否悬停在圆弧上
            threshold = Density.getInstance().toPixels(5.0F);
            GArc2d arc = scene.getArcAt(x, y, threshold);
            if (arc != null && !arc.isClosed()) {
                arcHovered = true;
                RectPairLine rpl = new RectPairLine((float) ptd.x,
                    (float) ptd.y, shapeSize);
                rpl.setLineWidth(2);
                preview = rpl;
                preview.setColor(new RgbaColor(55295));
                scene.addSceneItem(preview);
            }
        } else {
            // 显示关键点位置，高亮显示
            preview = createShape(fp);
            if (preview != null) {
                preview.setColor(new RgbaColor(55295));
                scene.addSceneItem(preview);
            }
        }
    }

    @Override
    public void onLongPress(int x, int y) {
        // Commits the target under a long press. nPoint is the index of the last vertex, so it is
        // -1 for an empty list; a new segment ending at an appended vertex is keyed in arcs by
        // that same nPoint.
        DrawingScene scene = (DrawingScene) view.getScene();

        if (mode == 0) {
            boolean valid = true;
            int nPoint = points.size() - 1;

            // 处理选择圆弧边
            GArc2d arc = null;
            // An arc is looked up only if the previous release flagged one, so a long press
            // without a preceding arc hover always picks a point.
            if (arcHovered) {
                int threshold = Density.getInstance().toPixels(5.0F);
                arc = scene.getArcAt(x, y, threshold);
            }

            if (arc != null) {
                GVector2d start = new GVector2d(arc.startPt);
                GVector2d end = new GVector2d(arc.endPt);
                GVector2d pt;

                if (!pathStarted) {
                    // 路径尚未开始，之前还没有选择圆弧，或只有一段圆弧
                    if (nPoint < 1) {
                        // 添加第一段圆弧
                        points.add(start);
                        points.add(end);
                        arcs.append(0, arc);
                        arcPairStart = true;
                    } else {
                        // 与已选圆弧连接
                        GArc2d lastArc = arcs.get(0);
                        if (lastArc.isEqualTo(arc)) {
                            // 重复选择同一圆弧
                        } else {
                            // The second arc must share an endpoint with the first. When it
                            // touches the first arc's start, the first two vertices are swapped so
                            // the shared point becomes the last vertex; the first arc, still keyed
                            // 0, is then walked end to start, and finishArea handles this through
                            // the bulge sign. Example: a first arc A→B and a new arc A→C give
                            // points B, A, C.
                            pt = lastArc.startPt;
                            GVector2d lastEnd = lastArc.endPt;
                            if (GeometryUtils.equalsWithTolerance(pt, start)) {
                                points.set(0, lastEnd);
                                points.set(1, pt);
                                points.add(end);
                            } else if (GeometryUtils.equalsWithTolerance(pt,
                                end)) {
                                points.set(0, lastEnd);
                                points.set(1, pt);
                                points.add(start);
                            } else if (GeometryUtils.equalsWithTolerance(
                                lastEnd, start)) {
                                points.add(end);
                            } else if (GeometryUtils.equalsWithTolerance(
                                lastEnd, end)) {
                                points.add(start);
                            } else {
                                // With no shared endpoint the list is left unchanged and the alert
                                // below is shown.
                                valid = false;
                            }

                            if (valid) {
                                // 连接成功，路径开始
                                pathStarted = true;
                                // nPoint is 1 here, so the second arc is keyed to the segment from
                                // points 1 to 2.
                                arcs.append(nPoint, arc);
                            }
                        }
                    }
                } else {
                    // 路径已开始
                    GArc2d lastArc = arcs.get(nPoint - 1);
                    if (nPoint - 1 >= 0 && lastArc != null
                        && lastArc.isEqualTo(arc)) {
                        // 重复选择同一圆弧
                    } else {
                        pt = points.getLast();

                        if (GeometryUtils.equalsWithTolerance(pt, start)) {
                            points.add(end);
                            arcs.append(nPoint, arc);
                        } else if (GeometryUtils.equalsWithTolerance(pt, end)) {
                            points.add(start);
                            arcs.append(nPoint, arc);
                        } else {
                            // 新的片段与已画出来的轮廓无重合点
                            valid = false;
                        }
                    }
                }
            } else {
                // 选取关键点
                GVector2d ptd = scene.screenToWorldPoint(x, y);
                int threshold = Density.getInstance().toPixels(10.0F);
                GFeaturePoint fp;
                if (pathStarted && points.size() > 0) {
                    GVector2d last = points.getLast();
                    fp = scene.getFeaturePointAtWithPrePoint((float) ptd.x,
                        (float) ptd.y, threshold, (float) last.x,
                        (float) last.y);
                } else {
                    fp = scene.getFeaturePointAt((float) ptd.x, (float) ptd.y,
                        threshold);
                }

                // Without a snap hit, the raw touch position in world coordinates becomes the
                // vertex.
                double xd = ptd.x;
                double yd = ptd.y;
                if (fp.type != 0) {
                    xd = fp.x;
                    yd = fp.y;
                }
                GVector2d pt = new GVector2d(xd, yd);

                if (!pathStarted) {
                    // 路径尚未开始
                    if (nPoint <= 0) {
                        // 选择第一个点
                        points.add(pt);
                        arcPairStart = false;
                        pathStarted = true;
                    } else {
                        // 选择第二个点
                        GVector2d pt0 = points.get(0);
                        GVector2d pt1 = points.get(1);

                        if (GeometryUtils.equalsWithTolerance(pt0, pt)) {
                            // 选中起点，反转点序列
                            points.set(0, pt1);
                            points.set(1, pt0);
                            pathStarted = true;
                        } else if (GeometryUtils.equalsWithTolerance(pt1, pt)) {
                            // 完成添加第二个点
                            pathStarted = true;
                        } else {
                            // 新点不在已有轮廓上
                            valid = false;
                        }
                    }
                } else {
                    // A point equal to the last vertex within tolerance is dropped, so a repeated
                    // press adds no zero-length segment.
                    GVector2d last = points.getLast();
                    if (!GeometryUtils.equalsWithTolerance(pt, last)) {
                        points.add(pt);
                    }
                }
            }

            if (!valid) {
                // 无效的新路径
                AppUtils.showAlert(view.getContext(), R.string.drawall_info_invalid_path,
                    null);
                return;
            }

            // 判断是否闭合路径
            if (points.size() > 2) {
                GVector2d start = points.getFirst();
                GVector2d last2 = points.getLast();
                
                if (GeometryUtils.equalsWithTolerance(start, last2)) {
                    if (finishArea(true)) {
                        enterCloseMode();
                        return;
                    }
                    removeLastPoint();
                }
            }

            redraw();
        } else if (mode == 1) {
            // In result mode a long press saves the document and switches the gesture handler to
            // another tool before finishing this one.
            scene.getCadDocument().save(false);
            view.getGestureHandler().switchTool(1, (Object[]) null);

            finish();
        }
    }

    /** 重绘命令对象 */
    public final void redraw() {
        // Rebuilds the whole preview from points and arcs, so callers only need to change the
        // lists and call this.
        DrawingScene scene = (DrawingScene) view.getScene();
        scene.clearSceneItems();
        preview = null;

        int nPoint = points.size();
        if (nPoint > 0) {
            int nLine = nPoint - 1;

            // 绘制边线预览
            if (nLine > 0) {
                RgbaColor clrLine = new RgbaColor(0xFFFFFF);
                for (int i = 0; i < nLine; i++) {
                    GArc2d arc = arcs.get(i);
                    if (arc != null) {
                        ArcLine line = new ArcLine(arc);
                        line.setColor(clrLine);
                        line.setLineWidth(2);
                        scene.addSceneItem(line);
                    } else {
                        GLine2d seg = new GLine2d(points.get(i),
                            points.get(i + 1));
                        LineShape line = new LineShape(seg);
                        line.setColor(clrLine);
                        line.setLineWidth(2);
                        scene.addSceneItem(line);
                    }
                }
            }

            // 绘制顶点预览
            if (pathStarted) {
                int shapeSize = Density.getInstance().toPixels(5.0F);
                for (int i = 0; i < nPoint; i++) {
                    GVector2d pt = points.get(i);
                    RectLine rect = new RectLine((float) pt.x, (float) pt.y,
                        shapeSize);
                    rect.setLineWidth(2);
                    rect.setColor(new RgbaColor(0xFFFFFF));
                    scene.addSceneItem(rect);
                }
            }
        }
    }

    /** 初始化命令面板 */
    public final void setupPanel() {
        LayoutInflater flater = (LayoutInflater) view.getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // panelView is kept because showResult later looks up its result widgets and copy buttons.
        panelView = flater.inflate(R.layout.drawall_dialog_area_measure, null);
        view.addToolBarView(panelView);

        Button btnUndo = (Button) panelView.findViewById(R.id.buttonUndo);
        Button btnOK = (Button) panelView.findViewById(R.id.buttonOK);
        Button btnReset = (Button) panelView.findViewById(R.id.buttonReset);
        Button btnHelp = (Button) panelView.findViewById(R.id.buttonHelp);

        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastPoint();
            }
        });

        // Manual close needs at least two vertices, and with exactly two the segment must be an
        // arc, since a straight chord closed on itself encloses nothing. When finishArea rejects
        // the outline, the closing copy it appended is removed again.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode != 0) {
                    return;
                }

                int nPoint = points.size();
                if (nPoint < 2) {
                    return;
                } else if (nPoint == 2 && arcs.get(0) == null) {
                    return;
                }

                if (!finishArea(false)) {
                    removeLastPoint();
                } else {
                    enterCloseMode();
                }
            }
        });

        // Removes any measured area from the document and switches tool; with no result yet it
        // only switches.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawingScene scene = (DrawingScene) view.getScene();
                if (areaResult != null) {
                    scene.getCadDocument().removeShape(areaResult);
                }

                view.getGestureHandler().switchTool(1, (Object[]) null);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示使用说明
                Context ctx = view.getContext();
                Intent intent = new Intent(ctx, CommandGuideActivity.class);

                intent.putExtra("GuideUrl",
                    "file:///android_asset/guide/measure_area.html");
                ctx.startActivity(intent);

                // 收集统计信息
                StatsReporter.getInstance().reportFunction(10092);
            }
        });
    }

    /** 首次使用时显示使用指南 */
    public final void showGuideOnce() {
        // The flag is written and committed synchronously before the guide starts, so the guide
        // opens only on an activation whose preferences lack the flag.
        Context ctx = view.getContext();
        SharedPreferences prefs = ctx.getSharedPreferences("share", Context.MODE_PRIVATE);
        boolean showGuide = prefs.getBoolean("measure_area_guide_show", false);
        if (!showGuide) {
            // 标记第一次显示面积操作界面
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("measure_area_guide_show", true);
            editor.commit();
            
            // 显示使用指南
            Intent intent = new Intent(ctx, CommandGuideActivity.class);
            intent.putExtra("GuideUrl", 
                "file:///android_asset/guide/measure_area.html");
            ctx.startActivity(intent);
        }
    }

    /** 删除最后一个点 */
    public final void removeLastPoint() {
        // Undo is ignored in result mode. The last vertex index i also identifies the segment
        // ending at it, keyed i-1 in arcs, and that key is removed with the vertex so both
        // collections stay aligned. Example: points A, B, C with an arc keyed 1 give i = 2, which
        // removes key 1 and C.
        if (mode != 0) {
            return;
        }

        int nPoint = points.size();
        if (nPoint == 0) {
            return;
        } else {
            int i = nPoint - 1; // 当前线段序数
            if (i != 0) {
                GArc2d arc = arcs.get(i - 1);
                if (arc != null) {
                    // 删除圆弧
                    arcs.remove(i - 1);
                    // When the path began with an arc, both of its endpoints were added by one
                    // pick, so undoing it empties the list instead of leaving a lone endpoint.
                    if (i - 1 == 0 && arcPairStart) {
                        points.clear();
                    } else {
                        points.removeLast();
                    }
                } else {
                    // 删除直线线段
                    points.removeLast();
                }
            } else {
                // A single vertex is simply cleared.
                points.clear();
            }
        }

        // An emptied list resets pathStarted so the next pick starts a new path.
        if (points.size() < 1) {
            pathStarted = false;
        }

        redraw();

        // 收集统计信息
        StatsReporter.getInstance().reportFunction(10091);
    }

    /** 切换到面积结果模式 */
    public final void enterCloseMode() {
        // Mode 1 blocks further path edits through onLongPress, OK and undo, and the outline
        // preview is cleared from the scene.
        mode = 1;
        DrawingScene scene = (DrawingScene) view.getScene();
        scene.clearSceneItems();
        sendMessageChange(R.string.msg_area_tool_close_area);
    }

    /** 结束对象绘制 */
    public final boolean finishArea(boolean closed) {
        // 闭合轮廓折线
        if (!closed) {
            // For an open path a copy of the first vertex is appended as the closing vertex. The
            // caller must remove it on failure, and both callers do so through removeLastPoint.
            GVector2d pt = new GVector2d(points.getFirst());
            points.add(pt);
        }

        // 新建面积对象
        int nLine = points.size() - 1;
        // nLine counts segments including the closing one; fewer than two cannot bound an area.
        if (nLine < 2) {
            return false;
        }
        // Each segment contributes a triple: start x, start y and a bulge that is zero for
        // straight segments. The scene computes the area from this array.
        double[] vertex = new double[nLine * 3];
        double perimeter = 0;
        int v = 0;
        for (int i = 0; i < nLine; i++) {
            GVector2d pt0 = points.get(i);
            vertex[v++] = pt0.x;
            vertex[v++] = pt0.y;
            double lineLen = 0.0;
            GArc2d arc = arcs.get(i);
            if (arc != null) {
                // 圆弧段
                GVector2d aS = arc.startPt;
                // The arc's sweep is made positive by adding 2π, so start 3π/2 and end π/2 give π.
                // The bulge is tan(sweep/4): a semicircle gives tan(π/4) = 1 and a quarter arc
                // about 0.414. It is negated when the path walks the arc from its end point, so
                // the sign follows the path's direction.
                double theta = arc.getEndAngle() - arc.getStartAngle();
                if (theta < 0) {
                    theta += Math.PI + Math.PI;
                }
                if (GeometryUtils.equalsWithTolerance(aS, pt0)) {
                    vertex[v++] = Math.tan(theta / 4.);
                } else {
                    vertex[v++] = -Math.tan(theta / 4.);
                }
                // The perimeter uses the arc length, not the chord.
                lineLen = arc.length();
            } else {
                // 直线段
                vertex[v++] = 0.0;
                lineLen = pt0.distanceTo(points.get(i + 1));
            }

            perimeter += lineLen;
        }

        double area = view.getScene().computePolygonArea(vertex);

        // Only an area exactly equal to zero is rejected with an alert.
        if (Double.compare(area, 0) == 0) {
            AppUtils.showAlert(view.getContext(), R.string.drawall_info_area_less_or_zero,
                null);
            return false;
        }

        DrawingScene scene = (DrawingScene) view.getScene();
        // The result label is anchored at the current cursor position in world coordinates, and
        // releases in mode 1 move it afterwards.
        Point cur = view.getCursorPosition();
        GVector2d pt = scene.screenToWorldPoint(cur.x, cur.y);

        areaResult = new AreaPolygon(points, arcs, pt.x, pt.y);
        // Document color, scale and scene rotation are applied before the shape is added to the
        // document; the panel then switches to the result view.
        areaResult.setLayer(scene.getCadDocument().getColor());
        float scale = scene.getCadDocument().getScale();
        areaResult.setScale(scale);
        areaResult.setRotation(scene.getRotateAngle2());
        areaResult.setAreaAndPerimeter(area, perimeter);
        scene.getCadDocument().addShape(areaResult);
        
        // 显示结果对话框
        showResult(perimeter, area);

        // 收集统计信息
        StatsReporter.getInstance().reportFunction(10093);

        return true;
    }

    /** 显示面积测量结果窗口 */
    public final void showResult(double perimeter, double area) {
        // Hides the input panel, shows the result panel and sizes the mouse view to the result
        // panel's measured height before formatting the values.
        LinearLayout layoutInput = (LinearLayout) panelView
            .findViewById(R.id.panelInput);
        LinearLayout layoutResult = (LinearLayout) panelView
            .findViewById(R.id.layoutResult);
        layoutInput.setVisibility(View.GONE);
        layoutResult.setVisibility(View.VISIBLE);

        layoutResult.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = layoutResult.getMeasuredHeight();
        view.setMouseViewHeight(height);

        DrawingScene scene = (DrawingScene) view.getScene();
        final float scale = scene.getCadDocument().getScale();
        final StyleFlags dimStyle = scene.getCadDocument().getContext();
        // A false areaUnitActual selects square-metre area output, and a false lengthUnitActual
        // selects metre perimeter output.
        boolean usingMM = !dimStyle.areaUnitActual;
        boolean isMeters = !dimStyle.lengthUnitActual;
        int precision = dimStyle.areaPrecision;
        int lengthPrecision = dimStyle.lengthPrecision;

        // 处理线性数值
        double perimeterMM = perimeter * scale;
        if (isMeters) {
            perimeterMM /= 1000;
        }

        // A precision of 0 falls back to two decimals; any other stored precision is reduced by
        // one before it is passed to buildDecimalPattern.
        String lengthPattern = "#0.00";
        if (lengthPrecision > 0) {
            lengthPrecision--;
            lengthPattern = StringUtils.buildDecimalPattern(lengthPrecision);
        }
        HalfUpDecimalFormat formatLen = new HalfUpDecimalFormat(lengthPattern);
        String strLen = formatLen.format(perimeterMM);

        // 显示长度单位
        if (isMeters) {
            // No suffix is added when neither flag selects a unit.
            strLen += "m"; // NON-NLS
        } else if (usingMM) {
            strLen += "mm"; // NON-NLS
        }

        // 显示线性结果
        EditText editLen = (EditText) panelView.findViewById(R.id.editPerimeter);
        editLen.setText(strLen);

        // The copy handlers capture the formatted strings, so they copy exactly what is displayed,
        // unit included.
        final String lengthCopy = strLen;
        Button btnCopy = (Button) panelView.findViewById(R.id.btnCopyPerimeter);
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) view.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(lengthCopy);
                Toast.makeText(view.getContext(), R.string.drawall_text_copy_successed,
                    Toast.LENGTH_SHORT).show();

                // 收集统计信息
                StatsReporter.getInstance().reportFunction(10097);
            }
        });

        // 处理面积结果
        double areaMM = area * scale * scale;
        String strArea;
        if (usingMM) {
            areaMM /= 1e6;

            String areaPattern;
            if (precision == 0) {
                if (areaMM < 1) {
                    areaPattern = "#0.000000";
                } else {
                    areaPattern = "#0.000";
                }
            } else {
                precision--;
                areaPattern = StringUtils.buildDecimalPattern(precision);
            }

            HalfUpDecimalFormat formatArea = new HalfUpDecimalFormat(areaPattern);
            strArea = formatArea.format(areaMM);
            strArea += "\u33a1"; // NON-NLS
        } else {
            // Otherwise the scaled area is shown with two decimals by default and no unit.
            String areaPattern = "#0.00";
            if (precision != 0) {
                precision--;
                areaPattern = StringUtils.buildDecimalPattern(precision);
            }

            HalfUpDecimalFormat formatArea = new HalfUpDecimalFormat(areaPattern);
            strArea = formatArea.format(areaMM);
        }

        // 显示面积结果
        EditText editArea = (EditText) panelView.findViewById(R.id.editArea);
        editArea.setText(strArea);
        
        final String areaCopy = strArea;
        Button btnCopyArea = (Button) panelView.findViewById(R.id.btnCopyArea);
        btnCopyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) view.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(areaCopy);
                Toast.makeText(view.getContext(), R.string.drawall_text_copy_successed,
                    Toast.LENGTH_SHORT).show();

                // 收集统计信息
                StatsReporter.getInstance().reportFunction(10096);
            }
        });

        // The value passed to the dialog is divided by 1e6 only when the area is in raw units and
        // the length is in metres; in square-metre mode areaMM was already divided above.
        final double displayArea = !usingMM && isMeters ? areaMM / 1e6 : areaMM;

        Button calcAreaButton = (Button) panelView.findViewById(R.id.btnCalcArea);
        calcAreaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GFuncDelegate.fetchFile(292, new StringBuffer(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {}

                    @Override
                    public void onError(String code, String message) {}
                });
                // Each click opens a new MeasureDialog with the current outline, the area value
                // above, the scene rotation, the scale and the style flags.
                double rotation = view.getScene().getRotateAngle2();
                MeasureDialog dialog = new MeasureDialog(v.getContext());
                dialog.setMeasurement(points, arcs, displayArea, rotation,
                    scale, dimStyle);
                dialog.show();
                
                // 收集统计信息
                StatsReporter.getInstance().reportFunction(10094);
            }
        });

        // 显示帮助信息
        ImageView imgHelp = (ImageView) panelView.findViewById(R.id.imgHelp2);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help icon opens a one-button message dialog that closes itself when that
                // button is pressed.
                final MessageDialog msgDialog = new MessageDialog(v.getContext());
                msgDialog.setMessage(R.string.measure_area_help_info_tip);
                msgDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                });
                msgDialog.show();
                
                // 收集统计信息
                StatsReporter.getInstance().reportFunction(10095);
            }
        });
    }
}
