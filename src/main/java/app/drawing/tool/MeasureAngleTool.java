/*
 * Measures the angle between two drawing lines picked by long presses and adds it to the document
 * as an arc dimension. A step counter drives onLongPress: step 0 takes the first line, step 1
 * takes the second, rejects near-parallel pairs and computes their intersection as the vertex, and
 * step 2 commits the arc that drawAngle built. Between presses, onRelease either marks a line
 * under the finger or, once the vertex exists, redraws the angle toward the touch point. drawAngle
 * leaves the arc and text scale in fields that step 2 reads, so it must have run before that step.
 * activate sets up the toolbar overlay, resets the vertex and scale, and shows a guide the first
 * time.
 */
package app.drawing.tool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.ArcDimension;
import app.display.ArcLine;
import app.display.BufferedShape;
import app.display.Density;
import app.display.LineShape;
import app.display.RectPairLine;
import app.display.RgbaColor;
import app.display.Shape;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.AngleUtils;
import app.ui.dialog.AppUtils;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.CommandGuideActivity;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.GScene;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.text.DecimalFormat;

public class MeasureAngleTool extends ProgressTool {

    public GLine2d mFirstLine;
    public GLine2d mSecondLine;
    public GVector2d mVertex;
    /**
     * Advanced only by onLongPress, from 0 through 2; a missed or rejected pick leaves it
     * unchanged so the user can try again.
     */
    public int mStep;
    /**
     * Label scale last computed by drawAngle and handed to ArcDimension in step 2; 1.0 until
     * drawAngle runs.
     */
    public double mTextScale;
    /**
     * Marker that onRelease adds over a hit line and removes on the next release.
     */
    public Shape mPreviewItem;
    /**
     * Null after activate until drawAngle runs; step 2 builds the dimension from it.
     */
    public GArc2d mArc;

    public MeasureAngleTool() {
        this.kind = 192;
        mStep = 0;
    }

    @Override
    public void activate() {
        setupOverlay();
        super.activate();
        view.expandMouseViewIfAttached();
        mVertex = new GVector2d();
        mArc = null;
        mTextScale = 1.0;
        this.sendMessageChange(R.string.msg_tool_tap_first_line);
        showGuideOnce();
        StatsReporter.getInstance().reportFunction(10100);
    }


    @Override
    public boolean isBusy() {
        return true;
    }

    @Override
    public void onLongPress(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();

        if (mStep == 0) {
            // The hit tolerance is 5 density units converted to pixels; a miss returns without
            // advancing mStep.
            GLine2d line = scene.getLineAt(x, y, Density.getInstance().toPixels(5.0f));
            if (line == null) {
                return;
            }
            mFirstLine = line;
            LineShape shape = new LineShape(line);
            shape.setColor(new RgbaColor(0xffffff));
            shape.setLineWidth(3);
            scene.addSceneItem(shape);
            mStep += 1;
            this.sendMessageChange(R.string.msg_tool_tap_second_line);
        } else if (mStep == 1) {
            GLine2d line = scene.getLineAt(x, y, Density.getInstance().toPixels(5.0f));
            if (line == null) {
                return;
            }
            mSecondLine = line;
            // check if they are parallel.
            GVector2d v1 = mFirstLine.endPt.sub(mFirstLine.startPt);
            v1.normal();
            GVector2d v2 = mSecondLine.endPt.sub(mSecondLine.startPt);
            v2.normal();
            // Both directions are normalized, so the cross product's magnitude is the sine of the
            // angle between them; below the threshold the step stays at 1.
            if (Double.compare(Math.abs(v1.cross(v2)), 0.0087265) < 0) {
                AppUtils.showAlert(view.getContext(), R.string.cmd_selection_not_valid, null);
                return;
            }

            // Each line is put in the form a*x + b*y + c = 0 from its endpoints; for example
            // (0,0)-(1,0) gives a=0, b=1, c=0, which is y=0.
            double a1 = mFirstLine.startPt.y - mFirstLine.endPt.y;
            double b1 = mFirstLine.endPt.x - mFirstLine.startPt.x;
            double c1 = mFirstLine.startPt.x * mFirstLine.endPt.y - mFirstLine.endPt.x * mFirstLine.startPt.y;

            double a2 = mSecondLine.startPt.y - mSecondLine.endPt.y;
            double b2 = mSecondLine.endPt.x - mSecondLine.startPt.x;
            double c2 = mSecondLine.startPt.x * mSecondLine.endPt.y - mSecondLine.endPt.x * mSecondLine.startPt.y;

            // Cramer's rule on the two line equations, with the parallel check keeping d away from
            // zero. Example: y=0 (0,1,0) and the line through (2,0) and (2,1) (a=-1, b=0, c=2)
            // give d=1 and vertex (2,0).
            double d = b2 * a1 - b1 * a2;
            mVertex.set((c2 * b1 - b2 * c1) / d, (a2 * c1 - a1 * c2) / d);

            // Removes the first-line highlight before the angle preview is drawn at the touch
            // point.
            scene.clearSceneItems();
            GVector2d worldPos = scene.screenToWorldPoint(x, y);
            drawAngle(worldPos);
            mStep += 1;
            this.sendMessageChange(R.string.msg_tool_tap_indicate_direction);
        } else if (mStep == 2) {
            // Replaces the preview with a persistent ArcDimension built from the last mArc and
            // mTextScale, then leaves the tool the same way the cancel button does.
            scene.clearSceneItems();
            Annotation ann = new ArcDimension(mArc, (float) mTextScale);
            ann.setLayer(scene.getCadDocument().getColor());
            ann.setRotation(scene.getRotateAngle2());
            scene.getCadDocument().addShape(ann);
            sendCommentAdd();
            view.getGestureHandler().switchTool(1, (Object[]) null);
            StatsReporter.getInstance().reportFunction(10102);

        }
    }

    /**
     * Rebuilds the whole preview for a world-space touch point: picks which of the four angles
     * formed by the two lines holds the point, then draws the two rays, the arc and the degree
     * label as one group.
     */
    public final void drawAngle(GVector2d mouse) {
        DrawingScene scene = (DrawingScene) view.getScene();
        ShapeGroup group = new ShapeGroup();

        int a1, a2;
        a1 = GeometryUtils.sideOfLine(mFirstLine, mouse);
        a2 = GeometryUtils.sideOfLine(mSecondLine, mouse);

        GVector2d v1 = mFirstLine.endPt.sub(mFirstLine.startPt);
        v1.normal();
        GVector2d v2 = mSecondLine.endPt.sub(mSecondLine.startPt);
        v2.normal();

        double cos = v1.dot(v2);
        double angle = Math.acos(cos);
        // When both sideOfLine results share a sign, the supplement of the acos result is used, so
        // 60 degrees becomes 120.
        if (a1 * a2 > 0) {
            angle = Math.PI - angle;
        }
        double angleDegree = angle / Math.PI * 180;

        double lineLength = mouse.distanceTo(mVertex);
        GVector2d md = mouse.sub(mVertex);
        md.normal();
        // s1 and s2 solve md = s1*v1 + s2*v2 with 2D cross products; a negative coefficient flips
        // that direction so both rays point into the region holding the touch point. For v1=(1,0),
        // v2=(0,1), md=(-0.6,0.8), s1=-0.6 flips v1 and s2=0.8 keeps v2.
        double s1 = (md.cross(v2)) / v1.cross(v2);
        double s2 = (v1.cross(md)) / v1.cross(v2);
        GVector2d v1dest = new GVector2d(v1);
        GVector2d v2dest = new GVector2d(v2);

        if (s1 < 0) {
            v1dest = v1.mul(-1.0);
        }

        if (s2 < 0) {
            v2dest = v2.mul(-1.0);
        }
        GVector2d p1, p2, p;
        // Ray length equals the touch point's distance from the vertex, so the arc passes at the
        // finger's radius.
        p1 = mVertex.add(v1dest.mul(lineLength));
        p2 = mVertex.add(v2dest.mul(lineLength));

        int color = scene.getCadDocument().getColor();

        // Skips a zero-length ray when the touch point lies on the vertex.
        if (!mVertex.isEqualTo(p1, 0.0001)) {
            LineShape shape = new LineShape(new GLine2d(mVertex, p1));
            shape.setColor(new RgbaColor(color));
            shape.setLineWidth(2);
            group.addChild(shape);

        }
        if (!mVertex.isEqualTo(p2, 0.0001)) {
            LineShape shape = new LineShape(new GLine2d(mVertex, p2));
            shape.setColor(new RgbaColor(color));
            shape.setLineWidth(2);
            group.addChild(shape);
        }

        //draw arc
        GVector2d vs, ve;
        GVector2d v1pm = mouse.sub(p1);
        v1pm.normal();
        GVector2d v2mp = p2.sub(mouse);
        v2mp.normal();
        // The sign of the turn from p1 through the touch point to p2 decides which endpoint the
        // arc starts from.
        if (v1pm.cross(v2mp) < 0) {
            vs = new GVector2d(p2.x, p2.y);
            ve = new GVector2d(p1.x, p1.y);
        } else {
            vs = new GVector2d(p1.x, p1.y);
            ve = new GVector2d(p2.x, p2.y);
        }

        GVector2d center = new GVector2d(mVertex);
        mArc = new GArc2d(vs, ve, center, false);
        ArcLine arcEntity = new ArcLine(mArc, 6);
        arcEntity.setColor(new RgbaColor(color));
        arcEntity.setLineWidth(2);
        group.addChild(arcEntity);

        //draw angle.
        GVector2d vm = (v1dest.add(v2dest)).mul(0.5);
        vm.normal();
        DecimalFormat df = new DecimalFormat("#0.##");
        String angleString = df.format(angleDegree);
        angleString += "%%d";
        // The label aims for 30 percent of the arc length; for an arc length of 20 and a text
        // width of 4 the scale is 6/4 = 1.5, and a scale of 0.01 or less falls back to 1.
        double expectWidth = mArc.length() * 0.3;
        double scale = expectWidth / GFontUtil.getTextWidth(angleString);

        if (Double.compare(scale, 0.01) <= 0) {
            scale = 1;
        }
        mTextScale = scale;

        double rot = AngleUtils.normalizeAngle(vm.angle(), 0.0001);
        // A bisector angle above pi turns the label by +pi/2 and pulls it inside the radius by
        // 0.5*scale; otherwise it turns by -pi/2 and sits 0.2*scale outside.
        if (rot > Math.PI) {
            rot += (Math.PI / 2);
            p = mVertex.add(vm.mul(lineLength - 0.5 * scale));
        } else {
            rot -= (Math.PI / 2);
            p = mVertex.add(vm.mul(lineLength + 0.2 * scale));
        }

        Point3f point = new Point3f((float) p.x, (float) p.y, 0);
        BufferedShape textEntity = new TextShape(angleString, point, (float) Math.toDegrees(rot),
                (float) (scale * 1.2), (byte) 2,
                (byte) 1);
        textEntity.setColor(new RgbaColor(color));
        group.addChild(textEntity);
        // Clearing first keeps only one preview group in the scene per call.
        scene.clearSceneItems();
        scene.addSceneItem(group);


    }


    @Override
    public void onRelease(int x, int y) {
        GScene scene = (DrawingScene) view.getScene();
        // Runs on every release, so at most one marker is shown at a time.
        if (mPreviewItem != null) {
            scene.removeSceneItem(mPreviewItem);
            mPreviewItem = null;
        }

        if (mStep < 2) {
            // Before the vertex exists, a release over a line shows a small marker with a 5-unit
            // size at the touch point; a miss shows nothing.
            GLine2d item = scene.getLineAt(x, y, Density.getInstance().toPixels(5.0f));
            if (item != null) {
                GVector2d pos = scene.screenToWorldPoint(x, y);
                int r = Density.getInstance().toPixels(5.0f);
                RectPairLine line = new RectPairLine((float) pos.x, (float) pos.y, r);
                line.setLineWidth(2);
                mPreviewItem = line;

                line.setColor(new RgbaColor(0x0000d7ff));
                scene.addSceneItem(mPreviewItem);
            }
        } else {
            // After the second line is taken, each release re-aims the angle preview at the
            // finger.
            GVector2d worldPos = scene.screenToWorldPoint(x, y);
            drawAngle(worldPos);
        }


    }

    /**
     * Inflates the toolbar with a cancel button, which switches tools without adding an
     * annotation, and a guide button that opens the bundled guide page.
     */
    public final void setupOverlay() {

        LayoutInflater viewInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View formView = viewInflater.inflate(R.layout.draw_toolbar_by_long_touch, null);
        view.addToolBarView(formView);
        Button cancelButton = (Button) formView.findViewById(R.id.button_cancel);
        Button guideButton = (Button) formView.findViewById(R.id.button_command_guide);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.getGestureHandler().switchTool(1, (Object[]) null);
            }
        });


        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = view.getContext();
                Intent intent = new Intent(context, CommandGuideActivity.class);
                intent.putExtra("GuideUrl", "file:///android_asset/guide/measure_angle.html");
                context.startActivity(intent);
                StatsReporter.getInstance().reportFunction(10101);
            }
        });

    }

    /**
     * The flag is set and committed before the guide activity starts, so while it stays stored
     * later activations skip the guide.
     */
    public final void showGuideOnce() {
        SharedPreferences userDetails = view.getContext().getSharedPreferences("share", Context.MODE_PRIVATE);
        boolean guideShowed = userDetails.getBoolean("measure_area_guide_show", false);
        if (!guideShowed) {// Show guide once
            SharedPreferences.Editor editor = userDetails.edit();
            editor.putBoolean("measure_area_guide_show", true);
            editor.commit();
            Context context = view.getContext();
            Intent intent = new Intent(context, CommandGuideActivity.class);
            intent.putExtra("GuideUrl", "file:///android_asset/guide/measure_angle.html");
            context.startActivity(intent);
        }
    }
}
