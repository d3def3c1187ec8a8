/*
 * Measures the angle between two picked lines in three touch-ups. Step 0 highlights the first line
 * picked within 5 dp. Step 1 picks a second line, rejects it if it is within 0.5° of parallel,
 * computes where the two infinite lines meet and draws a preview. Step 2 turns the last preview's
 * arc and text scale into an ArcDimension, then finishes and switches to tool 1. drawAngle builds
 * each preview from a point that chooses which of the four angles around the vertex to show. Taps
 * in step 2 redraw it. Activation adds a toolbar with cancel and guide buttons and opens the guide
 * on first use.
 */
package com.gardevik.drawingexplorer.viewer.command;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.gardevik.drawingexplorer.DrawingScene;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.StatsReporter;
import com.gardevik.drawingexplorer.activity.CommandGuideActivity;
import com.gardevik.drawingexplorer.viewer.drawing.ArcDimension;
import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.NestedSquareMarker;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.AngleUtils;
import com.gardevik.drawingexplorer.viewer.serial.AppUtils;

import java.text.DecimalFormat;

//测量角度
public class MeasureAngleCommand extends SnapCommand {
    private int step; //0绘制第一条线 1绘制第二条线 2绘制尺寸线
    private GLine2d baseLine; //第一条线
    private GLine2d secondLine; //第二条线
    /**
     * Intersection of the two lines in world coordinates; activate allocates it and step 1 fills
     * it through set.
     */
    private GVector2d vertex;
    /**
     * Written by each drawAngle call; step 2 reads it, and it is set by then because step reaches
     * 2 only after drawAngle has run.
     */
    private GArc2d arc;
    /**
     * World-units-per-text-width factor from the last drawAngle call; it sizes both the preview
     * label and the committed dimension.
     */
    private double textScale;
    private Shape2D previewShape;
    private final String guideUrl = "file:///android_asset/guide/measure_angle.html";

    //绘制角度图形
    private void drawAngle(GVector2d pos) {
        DrawingScene scene = (DrawingScene) view.getScene();
        ElementGroup group = new ElementGroup();
        //绘制延长线和尺寸线
        /*
        1 首先判断角度是钝角还是锐角（方法：看两点和顶点在直线的哪一侧）
        2 计算两条直线等距的两个值
        */
        int side1 = GeometryUtils.sideOfPoint(baseLine, pos);
        int side2 = GeometryUtils.sideOfPoint(secondLine, pos);
        GVector2d vec1 = baseLine.endPt.sub(baseLine.startPt);
        vec1.normal();
        GVector2d vec2 = secondLine.endPt.sub(secondLine.startPt);
        vec2.normal();
        double angleValue = vec1.dot(vec2);
        double angle = Math.acos(angleValue);
        if (side1 * side2 > 0) {
            angle = Math.PI - angle;
        }
        angle = angle / Math.PI * 180;
        // The distance from vertex to pos sets the radius of the arc and the length of both
        // extension lines, so the arc passes through pos.
        double length = pos.distanceTo(vertex);
        GVector2d dif = pos.sub(vertex);
        dif.normal();
        //dif = a * vec1 + b * vec2
        double a = dif.cross(vec2) / vec1.cross(vec2);
        double b = vec1.cross(dif) / vec1.cross(vec2);
        GVector2d vec3 = new GVector2d(vec1);
        GVector2d vec4 = new GVector2d(vec2);
        // A negative coefficient flips that ray. For example, with vec1 = (1,0), vec2 = (0,1) and
        // pos up-left of the vertex, a is negative and b positive, so the rays become (-1,0) and
        // (0,1).
        if (a < 0) {
            vec3 = vec1.mul(-1);
        }
        if (b < 0) {
            vec4 = vec2.mul(-1);
        }
        GVector2d p1 = vertex.add(vec3.mul(length));
        GVector2d p2 = vertex.add(vec4.mul(length));
        //获取当前颜色
        int color = scene.renderScene().getBackgroundColor();
        // Skips an extension line of zero length, which happens when pos falls on the vertex.
        if (!vertex.isEqualTo(p1, 0.0001)) {
            LineSegment line3 = new LineSegment(new GLine2d(vertex, p1));
            line3.setColor(new ShapeColor(color));
            line3.setLineWidth(2);
            group.addElement(line3);
        }
        if (!vertex.isEqualTo(p2, 0.0001)) {
            LineSegment line4 = new LineSegment(new GLine2d(vertex, p2));
            line4.setColor(new ShapeColor(color));
            line4.setLineWidth(2);
            group.addElement(line4);
        }
        GVector2d vec5 = pos.sub(p1);
        vec5.normal();
        GVector2d vec6 = p2.sub(pos);
        vec6.normal();
        GVector2d start, end;
        // The turn direction of p1 → pos → p2 decides which endpoint starts the arc, so the arc's
        // orientation follows the side pos is on.
        if (vec5.cross(vec6) < 0) {
            start = new GVector2d(p2.x, p2.y);
            end = new GVector2d(p1.x, p1.y);
        } else {
            start = new GVector2d(p1.x, p1.y);
            end = new GVector2d(p2.x, p2.y);
        }
        GVector2d center = new GVector2d(vertex);
        arc = new GArc2d(start, end, center, false);
        ArcStroke arcStroke = new ArcStroke(arc, 6);
        arcStroke.setColor(new ShapeColor(color));
        arcStroke.setLineWidth(2);
        group.addElement(arcStroke);
        //绘制文字信息
        //计算文字的位置和角度
        GVector2d textDir = vec3.add(vec4).mul(0.5);
        textDir.normal();
        DecimalFormat format = new DecimalFormat("#0.##");
        String str = format.format(angle);
        str += "%%d";
        // The label's width is set to 30% of the arc length. For example, an arc 50 long and text
        // 10 wide give radius 15 and a text scale of 1.5.
        double radius = arc.length() * 0.3;
        this.textScale = radius / GFontUtil.getTextWidth(str);
        //control the min size of the text
        if (Double.compare(this.textScale, 0.01) <= 0) {
            this.textScale = 1.0;
        }
        double textRotate = AngleUtils.normalizeAngle(textDir.angle(), 0.0001);
        GVector2d textPos;
        // When the bisector points past π, the label sits 0.5 scale inside the arc and is turned
        // +90°. Otherwise it sits 0.2 scale outside and is turned -90°.
        if (textRotate > Math.PI) {
            textPos = vertex.add(textDir.mul(length - 0.5 * textScale));
            textRotate += Math.PI / 2;
        } else {
            textPos = vertex.add(textDir.mul(length + 0.2 * textScale));
            textRotate -= Math.PI / 2;
        }
        Point3d pos2 = new Point3d((float) textPos.x, (float) textPos.y, 0f);
        TextLabel label = new TextLabel(str, pos2, (float) Math.toDegrees(textRotate), (float) (textScale * 1.2), (byte) 2, (byte) 1);
        label.setColor(new ShapeColor(color));
        group.addElement(label);
        // Clearing first makes each call replace the previous preview, and it also drops the
        // highlighted first line.
        scene.clearSceneItems();
        //添加辅助线
        scene.addSceneItem(group);
    }

    /**
     * Cancel switches to tool 1 through ToolbarCancelListener; the guide button opens the help
     * page on every press.
     */
    private void addToolbar() {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toolbar = inflater.inflate(R.layout.view_toolbar_angle, null);

        view.addToolbarView(toolbar);

        Button btnCancel = (Button) toolbar.findViewById(R.id.btnCancel);
        Button btnShowGuide = (Button) toolbar.findViewById(R.id.btnShowGuide);

        btnCancel.setOnClickListener(new ToolbarCancelListener(this));
        btnShowGuide.setOnClickListener(new ShowGuideClickListener(this));
    }

    //首次使用时显示帮助
    private void showGuideOnce() {
        // Writing the flag before starting the activity means the guide appears only on the first
        // activation; commit writes it synchronously.
        final String PrefKey = "measure_area_guide_show";
        Context ctx = view.getContext();
        SharedPreferences pref = ctx.getSharedPreferences("share", Context.MODE_PRIVATE);
        if (!pref.getBoolean(PrefKey, false)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(PrefKey, true);
            editor.commit();

            Intent i = new Intent(ctx, CommandGuideActivity.class);
            i.putExtra("GuideUrl", guideUrl);
            ctx.startActivity(i);
        }
    }

    @Override
    public void activate() {
        addToolbar();

        super.activate();
        view.refreshCursor();

        // The vertex is reallocated on each activation so step 1 can fill it with set; arc and
        // textScale are cleared as well.
        this.vertex = new GVector2d();
        this.arc = null;
        this.textScale = 1.0;

        sendCommandMessage(R.string.angle_command_step1);
        showGuideOnce();
        StatsReporter.getInstance().report(10100);
    }

    { // constructor block
        this.index = 192;
        step = 0;
    }

    @Override
    public void onTouchUp(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        if (step == 0) {
            DisplayScale displayScale = DisplayScale.getInstance();
            int px = displayScale.dpToPx(5.0F);
            GLine2d line = scene.getLineAt(x, y, px);
            if (line != null) {
                baseLine = line;
                LineSegment segment = new LineSegment(line);
                // Highlights the first picked line so the user can see which line the angle starts
                // from.
                segment.setColor(new ShapeColor(0xFFFFFF));
                segment.setLineWidth(3);
                scene.addSceneItem(segment);
                step++;
                sendCommandMessage(R.string.angle_command_step2);
            }
        } else if (step == 1) {
            DisplayScale displayScale = DisplayScale.getInstance();
            int px = displayScale.dpToPx(5.0F);
            GLine2d line = scene.getLineAt(x, y, px);
            if (line != null) {
                secondLine = line;
                //判断两条直线是否平行
                GVector2d base = baseLine.endPt.sub(baseLine.startPt);
                base.normal();
                GVector2d second = secondLine.endPt.sub(secondLine.startPt);
                second.normal();
                // For unit vectors, |cross| is the sine of the angle between them, so it is
                // compared with sin 0.5°.
                double cross = base.cross(second);
                double angle = Double.compare(Math.abs(cross), 0.0087265);       //夹角0.5度以内的都算平行
                // A near-parallel pick keeps the command in step 1 so another line can be chosen.
                // This also keeps the intersection denominator below and the drawAngle divisor
                // nonzero.
                if (angle < 0) {
                    AppUtils.showMessageDialog(view.getContext(), R.string.twoLineParallel, null);
                } else {
                    // Each line becomes a·x + b·y + c = 0 and is solved by Cramer's rule. For
                    // example, (0,0)-(1,0) and (2,-1)-(2,1) give denominator 2 and vertex (2,0).
                    // The point can lie outside both segments.
                    double a1 = baseLine.startPt.y - baseLine.endPt.y;
                    double b1 = baseLine.endPt.x - baseLine.startPt.x;
                    double c1 = baseLine.startPt.x * baseLine.endPt.y - baseLine.endPt.x * baseLine.startPt.y;
                    double a2 = secondLine.startPt.y - secondLine.endPt.y;
                    double b2 = secondLine.endPt.x - secondLine.startPt.x;
                    double c2 = secondLine.startPt.x * secondLine.endPt.y - secondLine.endPt.x * secondLine.startPt.y;
                    double x0 = (b1 * c2 - b2 * c1) / (a1 * b2 - a2 * b1);
                    double y0 = (c1 * a2 - c2 * a1) / (a1 * b2 - a2 * b1);
                    vertex.set(x0, y0);
                    //绘制角度图形
                    scene.clearSceneItems();
                    // The touch that picked the second line also picks which angle the first
                    // preview shows.
                    GVector2d pos = scene.screenToWorldPoint(x, y);
                    drawAngle(pos);
                    step++;
                    sendCommandMessage(R.string.angle_command_step3);
                }
            }
        } else if (step == 2) {
            scene.clearSceneItems();
            //添加测量角度
            ArcDimension arcDim = new ArcDimension(this.arc, (float) this.textScale);
            //获取当前颜色
            int color = scene.renderScene().getBackgroundColor();
            arcDim.setStyle(color);
            arcDim.setRotation(scene.getRotateAngle2());
            scene.renderScene().addEntity(arcDim);
            finish();
            view.getToolManager().switchTool(1, (Object[]) null);
            StatsReporter.getInstance().report(10102);
        }
    }

    @Override
    public boolean supportsMultiTouch() {
        return true;
    }

    @Override
    public void onTap(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        if (this.previewShape != null) {
            scene.removeSceneItem(previewShape);
            previewShape = null;
        }
        // Before step 2, taps only show a marker at the tap point when a line could be picked
        // there.
        if (step < 2) {
            DisplayScale displayScale = DisplayScale.getInstance();
            int px = displayScale.dpToPx(5.0F);
            GLine2d targetLine = scene.getLineAt(x, y, px);
            if (targetLine != null) {
                GVector2d pos = scene.screenToWorldPoint(x, y);
                int size = DisplayScale.getInstance().dpToPx(5.0F);
                NestedSquareMarker marker = new NestedSquareMarker((float) pos.x,
                        (float) pos.y, size);
                marker.setLineWidth(2);
                previewShape = marker;
                previewShape.setColor(new ShapeColor(0x00D7FF));

                scene.addSceneItem(previewShape);
            }
        } else {
            // In step 2 each tap redraws the preview, so the user can move between the angles
            // around the vertex.
            GVector2d pos = scene.screenToWorldPoint(x, y);
            drawAngle(pos);
        }
    }
}
