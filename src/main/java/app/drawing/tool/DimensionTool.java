/*
 * Draws a LineAnnotation of a chosen length in two steps. The first long press fixes the origin,
 * snapped to a nearby feature point, and marks it with a small square. Later releases track the
 * end point: each one snaps, redraws a preview line and writes the line's length in document units
 * into the text field. A second long press, or the panel's enter button with a typed length,
 * commits the line and switches to tool 1. When the flipped checkbox is set, every end point
 * passes through mirrorPoint before it is used. step, origin and endPoint are shared by the
 * gesture callbacks and the panel listeners.
 */
package app.drawing.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.display.BufferedShape;
import app.display.Density;
import app.display.LineShape;
import app.display.RectLine;
import app.display.RgbaColor;
import app.drawing.dimension.Annotation;
import app.drawing.dimension.LineAnnotation;
import app.drawing.main.DrawingScene;
import app.drawing.main.StatsReporter;
import app.ui.dialog.MessageDialog;
import app.ui.dialog.Vector2dUtils;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DimensionTool extends ModifyTool {

    /**
     * Set to 0 before the origin is placed and to 1 afterwards. Nothing in this class sets it
     * back, because committing switches to another tool.
     */
    public int step = 0;
    /**
     * When true, the preview, the typed-length path and the long-press commit all pass the end
     * point through mirrorPoint.
     */
    public boolean flipped = false;
    public GVector2d origin = new GVector2d();
    /**
     * Holds the raw, unmirrored end position from the latest release; mirroring is applied each
     * time the point is used.
     */
    public GVector2d endPoint = new GVector2d();

    /**
     * panel and input stay null until buildPanel runs in activate. The gesture handlers and
     * updateReadout then rely on them.
     */
    public LinearLayout panel = null;
    public EditText input = null;

    public DimensionTool() {
        kind = 281;
    }

    @Override
    public void activate() {
        buildPanel();
        super.activate();
        view.expandMouseViewIfAttached();
        sendMessageChange(R.string.edit_dimension_step1);
        StatsReporter.getInstance().reportFunction(10000);
    }

    @Override
    public void onLongPress(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d wp = scene.screenToWorldPoint(x, y);
        // Feature-point snapping accepts points within 10 density-independent units, converted to
        // pixels.
        int fuzzy = Density.getInstance().toPixels(10);
        if (step == 0) {
            GFeaturePoint fp = scene.getFeaturePointAt((float) wp.x,
                    (float) wp.y, fuzzy);
            // A type of 0 means no feature point was found, so the raw touch position is kept.
            if (fp.type != 0) {
                wp.set(fp.x, fp.y);
            }
            origin.set(wp.x, wp.y);
            
            int size = Density.getInstance().toPixels(5);
            RectLine startMark = new RectLine((float) wp.x, (float) wp.y, size);
            startMark.setColor(new RgbaColor(0xFFFFFF));
            startMark.setLineWidth(2);
            scene.addItem(startMark);
            
            sendMessageChange(R.string.edit_dimension_step2);
            panel.setVisibility(View.VISIBLE);
            ++step;
            // endPoint starts equal to the origin and keeps that value until a release moves it.
            endPoint.set(wp);
        } else {
            // The second point is snapped with the origin passed as the previous point.
            GFeaturePoint fp = scene.getFeaturePointAtWithPrePoint((float)wp.x,
                    (float)wp.y, fuzzy, (float) origin.x, (float) origin.y);
            if (fp.type != 0) {
                wp.set(fp.x, fp.y);
            }
            if (flipped) {
                wp = mirrorPoint(wp);
            }
            // An end point within 0.0001 of the origin is ignored; the tool stays at step 1 and
            // waits for another press.
            if (origin.isEqualTo(wp, 0.0001)) {
                return;
            }
            scene.clearSceneItems();
            commitLine(wp);
        }
    }

    /**
     * Projects p onto one of the two view-rotated axes through the origin. It takes the length of
     * p minus origin and the angle between that vector and the rotated x-axis. It then keeps
     * either len·cos(angle) along the aligned axis or len·sin(angle) along the perpendicular axis.
     * For example, a length of 5 at an angle whose cosine is 0.6 gives a point 3 units from the
     * origin along the aligned axis.
     */
    public final GVector2d mirrorPoint(GVector2d p) {
        double rotation = view.getScene().getRotateAngle2();
        GVector2d dirAlign = new GVector2d(1, 0).rotate(rotation);
        GVector2d dirPerpendicular = new GVector2d(0, 1).rotate(rotation);
        GVector2d vec = p.sub(origin);
        double len = vec.length();
        double angle = dirAlign.angleTo(vec);
        Vector2dUtils.rotateAround(p, origin, -rotation);
        // The branch is chosen by comparing the absolute x and y of p after the rotateAround call.
        if (Math.abs(p.x) > Math.abs(p.y)) {
            vec = dirAlign.mul(len * Math.cos(angle));
        } else {
            vec = dirPerpendicular.mul(len * Math.sin(angle));
        }
        p = origin.add(vec);
        return p;

    }

    @Override
    public void onRelease(int x, int y) {
        DrawingScene scene = (DrawingScene) view.getScene();
        // Clears the earlier preview and snap highlight so that each release draws them fresh.
        scene.clearSceneItems();
        GVector2d wp = scene.screenToWorldPoint(x, y);
        GFeaturePoint fp = null;
        int fuzzy = Density.getInstance().toPixels(10);
        if (step == 0) {
            fp = scene.getFeaturePointAt((float)wp.x, (float)wp.y, fuzzy);
        } else {
            fp = scene.getFeaturePointAtWithPrePoint((float)wp.x,
                    (float)wp.y, fuzzy, (float) origin.x, (float) origin.y);
        }
        if (fp.type != 0) {
            wp.set(fp.x, fp.y);
            BufferedShape shape = createShape(fp);
            if (shape != null) {
            	shape.setColor(new RgbaColor(0xD7FF));
                scene.addItem(shape);
            }
        }
        // Stored whether or not a feature point snapped, so a later mirror or typed length starts
        // from the latest position.
        endPoint.set(wp);
        if (step == 1) {
            updateReadout();
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public final void buildPanel() {
        LayoutInflater inflater = (LayoutInflater) view.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This local view is the inflated panel, and it hides the tool's view field, so the tool's
        // host is reached through this.view.
        View view = inflater.inflate(R.layout.panel_dimension, null);
        this.view.addToolBarView(view);
        panel = (LinearLayout) view.findViewById(R.id.panel_dimension_menu);
        input = (EditText) view.findViewById(R.id.dimension_text);
        Button enterButton = (Button) view.findViewById(R.id.dimension_enter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	StatsReporter.getInstance().reportFunction(10002);

                String s = input.getText().toString().trim();
                // An empty entry or a lone minus sign is ignored silently, and so is text that
                // does not parse as a number.
                if (s.length() == 0 || s.equals("-")) {
                    return;
                }

                double distance;
                try {
                    distance = Double.parseDouble(s);
                } catch (NumberFormatException e) {
                    return;
                }
                // Lengths with a magnitude below 0.0001 or above 1000000 are rejected with a
                // message, and nothing is drawn.
                if (Math.abs(distance) < 0.0001) {
                    MessageDialog.showMessage(
                            DimensionTool.this.view.getContext(),
                            R.string.dimension_zero);
                    return;
                }
                if (Math.abs(distance) > 1000000) {
                    s = DimensionTool.this.view.getContext().getString(
                            R.string.dimension_too_long);
                    s = String.format(s, 1000000);
                    MessageDialog.showMessage(DimensionTool.this.view
                            .getContext(), s);
                    return;
                }

                DrawingScene scene = (DrawingScene) DimensionTool.this.view
                        .getScene();
                double scale = scene.getCadDocument().getScale();
                // Converts the typed value from document units to world units, the reverse of
                // updateReadout. With a scale of 100, typing 250 gives 2.5.
                distance = distance / scale;
                // The direction runs from the origin towards the (possibly mirrored) end point and
                // is normalised before being scaled. A negative length therefore places the point
                // on the opposite side of the origin.
                GVector2d p = new GVector2d(endPoint);
                if (flipped)
                    p = mirrorPoint(p);
                GVector2d vec = p.sub(origin);
                vec.normal();
                vec = vec.mul(distance);
                p = origin.add(vec);
                // Rejects the result again if it still lands on the origin.
                if (origin.isEqualTo(p, 0.0001)) {
                    MessageDialog.showMessage(
                            DimensionTool.this.view.getContext(),
                            R.string.dimension_zero);
                    return;
                }
                commitLine(p);
            }
        });
        CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.dimension_flipped);
        checkBox.setChecked(flipped);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flipped = !flipped;
                // The preview is redrawn only after the origin exists, because there is nothing to
                // preview before that.
                if (step == 1) {// 已经画出第一个辅助图形
                    DrawingScene scene = (DrawingScene) DimensionTool.this.view
                            .getScene();
                    scene.clearSceneItems();
                    updateReadout();
                }
                StatsReporter.getInstance().reportFunction(10001);
            }
        });
        // Leaves the tool without committing a line and returns to tool 1.
        Button okButton = (Button) view.findViewById(R.id.dimension_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                DimensionTool.this.view.getGestureHandler().switchTool(
                        1, null);
            }
        });
    }

    /**
     * Draws the preview line from the origin to the (possibly mirrored) end point and writes its
     * length, scaled to document units, into the input field.
     */
    public final void updateReadout() {
        DrawingScene scene = (DrawingScene) view.getScene();
        GVector2d p = new GVector2d(endPoint);
        if (flipped) {
            p = mirrorPoint(p);
        }
        LineShape line = new LineShape(new GLine2d(origin, p));
        line.setLineWidth(2);
        line.setColor(new RgbaColor(0xFFFFFF));
        scene.addItem(line);

        double d = origin.distanceTo(p);
        d = d * scene.getCadDocument().getScale();
        // Formats with at most three decimals and a US locale, so the decimal separator is '.',
        // which Double.parseDouble reads back. A world distance of 0.0123456 at scale 100 shows as
        // "1.235".
        String s = new DecimalFormat("#0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(d);
        input.setText(s);
        // Selects the whole text so that typing replaces the measured value instead of appending
        // to it.
        input.selectAll();
    }

    /**
     * Shared by the long-press path and the enter button. It builds the annotation with the
     * document's current color and the view rotation, adds it to the document, sends the add
     * notice, switches to tool 1 and hides the keyboard.
     */
    public final void commitLine(GVector2d p) {
        DrawingScene scene = (DrawingScene) view.getScene();
        Annotation line = new LineAnnotation(origin, p);
        line.setLayer(scene.getCadDocument().getColor());
        line.setRotation(scene.getRotateAngle2());
        scene.getCadDocument().addShape(line);
        sendCommentAdd();
        view.getGestureHandler().switchTool(
                1, null);
        hideKeyboard();
        StatsReporter.getInstance().reportFunction(10003);
    }

    @Override
    public boolean isBusy() {
        return true;
    }

}
