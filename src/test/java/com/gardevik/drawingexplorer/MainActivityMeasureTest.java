/*
 * Checks the measuring tools through DrawingScreen: lengths and coordinates from taps, a scale
 * that rescales every figure, and polyline, area, side area and angle from mouse clicks. Tools
 * behind the permission check are started with granted and one of the codes here, and the line
 * helper draws the lines that the snapping and angle tests work on. Assertions read the labels
 * that comments show, the clipboard and dialog fields, and check that bad input is refused with a
 * message and adds no comment. Each test opens a fresh drawing in openDrawing.
 */
package com.gardevik.drawingexplorer;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.gardevik.drawingexplorer.viewer.drawing.AreaElement;
import com.gardevik.drawingexplorer.viewer.drawing.ArcDimension;
import com.gardevik.drawingexplorer.viewer.drawing.ArcLengthDimension;
import com.gardevik.drawingexplorer.viewer.drawing.CommentEntity;
import com.gardevik.drawingexplorer.viewer.drawing.CoordinateDimension;
import com.gardevik.drawingexplorer.viewer.drawing.Line;
import com.gardevik.drawingexplorer.viewer.drawing.RadiusDimension;
import com.gardevik.drawingexplorer.viewer.drawing.TextualDimension;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static com.gardevik.drawingexplorer.DrawingScreen.EDITOR;
import static com.gardevik.drawingexplorer.DrawingScreen.MEASURE;
import static com.gardevik.drawingexplorer.DrawingScreen.click;
import static com.gardevik.drawingexplorer.DrawingScreen.shown;
import static com.gardevik.drawingexplorer.DrawingScreen.string;
import static com.gardevik.drawingexplorer.DrawingScreen.texts;
import static com.gardevik.drawingexplorer.DrawingScreen.type;
import static com.gardevik.drawingexplorer.DrawingScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The measuring tools on a drawing open in MainActivity; the engine's view is the identity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMeasureTest {
    /** The measure sub-bar's buttons and the codes a granted answer starts. */
    static final int LENGTH = 0, POLYLINE = 1, AREA = 2, ANGLE = 3, COORDINATE = 6, SCALE = 7;
    /**
     * Codes passed to granted to start the polyline, area, angle and line tools.
     * MainActivityMarkupTest also uses LINE_CODE.
     */
    static final int POLYLINE_CODE = 97279, AREA_CODE = 41224, ANGLE_CODE = 2442, LINE_CODE = 7092;

    DrawingScreen screen;

    @Before
    public void openDrawing() throws Exception {
        screen = DrawingScreen.open(DrawingScreen.drawing());
    }

    /**
     * Returns the clipboard's current text as a string, for comparing with what a copy button put
     * there.
     */
    String clipboard() {
        return ((ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /** Draws a line with the line tool, from one mouse click to the other. */
    void line(int x0, int y0, int x1, int y1) {
        // Starts sub-bar button 0 of the editor with LINE_CODE. The first click sets the line's
        // start and the second sets its end.
        screen.granted(EDITOR, 0, LINE_CODE);
        screen.cursorClick(x0, y0, x1, y1);
    }

    @Test
    public void touchesMeasureLengthAndCoordinateAndTheScaleChangesTheFigures() {
        screen.pick(MEASURE, LENGTH);
        // The taps at 100,100 and 130,140 are 30 and 40 apart, so at the default scale the length
        // shows 50.
        screen.tap(100, 100);
        screen.tap(130, 140);
        CommentEntity first = screen.comment(CommentEntity.class);
        assertEquals(Collections.singletonList("50"), shown(first));

        // The first length is really 5: every figure takes the new scale.
        screen.pick(MEASURE, SCALE);
        // The scale tool takes a tap on a figure, here the midpoint of the first length, and then
        // the length typed for it. Typing 5 for a measured 50 gives a factor of 0.1.
        screen.tap(115, 120);
        type("5");
        click(string(R.string.confirm));
        assertEquals(Collections.singletonList("5"), shown(first));
        screen.pick(MEASURE, LENGTH);
        // From 10,10 to 70,90 is 60 by 80, a length of 100, which shows as 10 under the factor of
        // 0.1.
        screen.tap(10, 10);
        screen.tap(70, 90);
        assertEquals(Collections.singletonList("10"), shown(screen.comments().get(1)));

        screen.pick(MEASURE, COORDINATE);
        // The point measured is the first tap, 70,80, and it shows as X=80 and Y=70.
        screen.tap(70, 80);
        screen.tap(90, 100);
        // X is the northing and Y the easting, as surveyors write them.
        assertEquals(Arrays.asList(" X=80.000", " Y=70.000"), shown(screen.comment(CoordinateDimension.class)));
    }

    @Test
    public void theMouseMeasuresPolylineAreaSideAreaAndAngle() {
        screen.granted(MEASURE, POLYLINE, POLYLINE_CODE);
        // The segments are 50 long (30 by 40) and 100 long, 150 in all. btnEnd ends the polyline
        // and btnCopyLength copies that total, then the next click places the TextualDimension
        // that shows it.
        screen.cursorClick(100, 200, 130, 240, 230, 240);
        click(view(R.id.btnEnd));
        click(view(R.id.btnCopyLength));
        assertEquals("150", clipboard());
        screen.cursorClick(150, 150);
        assertEquals(Collections.singletonList("150"), shown(screen.comment(TextualDimension.class)));

        screen.granted(MEASURE, AREA, AREA_CODE);
        // Five clicks close a 10 by 20 rectangle back at its start. The area is 200 and the
        // perimeter 60, each shown with two decimals.
        screen.cursorClick(100, 100, 110, 100, 110, 120, 100, 120, 100, 100);
        assertEquals(Arrays.asList("面积:200.00", "周长:60.00"), shown(screen.comment(AreaElement.class)));
        click(view(R.id.btnCopyArea));
        assertEquals("200.00", clipboard());
        click(view(R.id.btnCalcSideArea));
        ((TextView) view(R.id.edtHeight)).setText("3");
        click(view(R.id.btnCalc));
        assertEquals("180", ((TextView) view(R.id.edtSideArea)).getText().toString());
        assertEquals("380", ((TextView) view(R.id.edtTotalArea)).getText().toString());
        click(view(R.id.btnClose));
        click(view(R.id.btnCancel));

        // Draws a level line and an upright line that meet at 50,300. The angle tool's clicks on
        // them give 90, shown as "90%%d".
        line(50, 300, 150, 300);
        line(50, 300, 50, 200);
        screen.granted(MEASURE, ANGLE, ANGLE_CODE);
        screen.cursorClick(100, 300, 50, 250, 80, 270);
        assertEquals(Collections.singletonList("90%%d"), shown(screen.comment(ArcDimension.class)));
    }

    @Test
    public void aPointNearALineEndSnapsToItAndOrthoKeepsALineLevel() {
        screen.granted(EDITOR, 0, LINE_CODE);
        screen.cursorClick(50, 300);
        // With ortho on, the end clicked at 150,310 keeps the start's y, so the line stays level
        // at 300.
        click(view(R.id.cbOrtho));
        screen.cursorClick(150, 310);
        Line level = screen.comment(Line.class);
        assertEquals(300, level.getEnd().y, 1e-9);
        assertEquals(150, level.getEnd().x, 1e-9);

        // The start clicked at 153,297 is 3 pixels each way from the level line's end, so it snaps
        // to 150,300.
        line(153, 297, 150, 200);
        Line snapped = (Line) screen.comments().get(1);
        assertEquals(150, snapped.getStart().x, 1e-9);
        assertEquals(300, snapped.getStart().y, 1e-9);
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsALineLengthAndAsASideAreaHeight() {
        screen.granted(EDITOR, 0, LINE_CODE);
        screen.cursorClick(50, 300);
        ((TextView) view(R.id.edtLength)).setText(".");
        click(view(R.id.btnInputLength));
        assertTrue(screen.comments().isEmpty());

        screen.granted(MEASURE, AREA, AREA_CODE);
        screen.cursorClick(100, 100, 110, 100, 110, 120, 100, 120, 100, 100);
        click(view(R.id.btnCalcSideArea));
        ((TextView) view(R.id.edtHeight)).setText(".");
        // A height of "." is refused like an empty one: the heightCannotEmpty toast shows and no
        // side area is written.
        click(view(R.id.btnCalc));
        assertEquals(string(R.string.heightCannotEmpty), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) view(R.id.edtSideArea)).getText().toString());
    }

    /** A phone whose locale writes a decimal comma; the user takes the length the field shows. */
    @Test
    public void theShownLineLengthIsTakenWhereTheLocaleWritesADecimalComma() {
        Locale before = Locale.getDefault();
        // Switches the default locale to one that writes a decimal comma, and restores it in
        // finally so later tests keep their own locale. The length the field shows must still
        // parse with Double.parseDouble and match the line that is drawn.
        Locale.setDefault(Locale.GERMANY);
        try {
            screen.granted(EDITOR, 0, LINE_CODE);
            screen.cursorClick(50, 300);
            screen.cursorMove(150, 400);
            String shown = ((TextView) view(R.id.edtLength)).getText().toString();
            click(view(R.id.btnInputLength));
            Line line = screen.comment(Line.class);
            assertEquals(Double.parseDouble(shown), line.getStart().distanceTo(line.getEnd()), 1e-9);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theScaleAndTheSideAreaRefuseATooSmallOrMissingFigure() {
        screen.pick(MEASURE, LENGTH);
        screen.tap(100, 100);
        screen.tap(130, 140);
        screen.pick(MEASURE, SCALE);
        screen.tap(115, 120);
        // 0.0001 is below the smallest scale length, 0.001, so it is refused with that message.
        // The figure stays 50 and the view scale stays 1.
        type("0.0001");
        click(string(R.string.confirm));
        assertTrue(texts().contains(string(R.string.minInputLength) + "0.001"));
        assertEquals(Collections.singletonList("50"), shown(screen.comment(CommentEntity.class)));
        assertEquals(1f, screen.scene().renderScene().getViewScale(), 0f);

        screen.granted(MEASURE, AREA, AREA_CODE);
        // Three clicks followed by btnAutoClosing close the outline. With no height typed, btnCalc
        // is refused.
        screen.cursorClick(100, 100, 110, 100, 110, 120);
        click(view(R.id.btnAutoClosing));
        click(view(R.id.btnCalcSideArea));
        click(view(R.id.btnCalc));
        assertEquals(string(R.string.heightCannotEmpty), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) view(R.id.edtSideArea)).getText().toString());
    }

    @Test
    public void aFlatOutlineAndParallelLinesAreRefused() {
        screen.granted(MEASURE, AREA, AREA_CODE);
        // Three points on one line enclose no area, so the outline is refused and no comment is
        // added.
        screen.cursorClick(100, 100, 150, 100, 200, 100);
        click(view(R.id.btnAutoClosing));
        assertTrue(texts().contains(string(R.string.polygonInvalid)));
        assertTrue(screen.comments().isEmpty());

        line(50, 300, 150, 300);
        line(50, 250, 150, 250);
        screen.granted(MEASURE, ANGLE, ANGLE_CODE);
        // The two clicks pick lines at y 300 and y 250. Parallel lines make no angle, and the tool
        // says so.
        screen.cursorClick(100, 300, 100, 250);
        assertTrue(texts().contains(string(R.string.twoLineParallel)));
    }

    @Test
    public void toolsBehindThePermissionCheckAskALoggedOutUserToLogIn() {
        // The polyline button is picked directly, not through granted. It meets the login request
        // and leaves tool 1 current.
        screen.pick(MEASURE, POLYLINE);
        assertTrue(texts().contains(string(R.string.vipNeedLogin)));
        assertEquals(1, screen.activity.mainView.getToolManager().getCurrentTool().getIndex());
    }

    /** Arcs come from the drawing, which the engine stand-in leaves empty: the labels' rules. */
    @Test
    public void arcLengthAndRadiusLabelsComeFromTheArc() {
        GArc2d quarter = new GArc2d(new GVector2d(10, 0), new GVector2d(0, 10), new GVector2d(0, 0), false);
        ArcLengthDimension arcLength = new ArcLengthDimension(quarter);
        arcLength.setScale(2f);
        assertEquals(Collections.singletonList("\u231231.42"), shown(arcLength));
        assertEquals(Collections.singletonList("R10"), shown(new RadiusDimension(quarter, new GVector2d(5, 5))));
    }
}
