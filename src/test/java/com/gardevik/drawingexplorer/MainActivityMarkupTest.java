/*
 * Drives MainActivity through DrawingScreen to add, select, edit, delete, hide and clear comments,
 * and to draw shapes, then checks the comment list the scene keeps. Each test opens a fresh
 * drawing in openDrawing. The helpers text, selectedText, tapHandle and menu are built from
 * DrawingScreen's pick, tap, type and click, so each test reads as a series of user steps. Tests
 * that check saving finish the activity, wait for the comment file, reopen the same dwg file and
 * compare describe strings from before and after; some damage the saved bytes or write a vector
 * file by hand first. Bounds are compared as edges through assertBox.
 */
package com.gardevik.drawingexplorer;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardevik.drawingexplorer.viewer.command.ExtractTextResultDialog;
import com.gardevik.drawingexplorer.viewer.drawing.DrawElement;
import com.gardevik.drawingexplorer.viewer.drawing.Line;
import com.gardevik.drawingexplorer.viewer.drawing.PathEntity;
import com.gardevik.drawingexplorer.viewer.drawing.RotatedRect;
import com.gardevik.drawingexplorer.viewer.drawing.RotatedRectangle;
import com.gardevik.drawingexplorer.viewer.drawing.TextBlock;
import com.gardevik.drawingexplorer.viewer.drawing.TextEntity;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.gardevik.drawingexplorer.DrawingScreen.EDITOR;
import static com.gardevik.drawingexplorer.DrawingScreen.LAYERS;
import static com.gardevik.drawingexplorer.DrawingScreen.MEASURE;
import static com.gardevik.drawingexplorer.DrawingScreen.PHOTO;
import static com.gardevik.drawingexplorer.DrawingScreen.TOOLBOX;
import static com.gardevik.drawingexplorer.DrawingScreen.click;
import static com.gardevik.drawingexplorer.DrawingScreen.shown;
import static com.gardevik.drawingexplorer.DrawingScreen.string;
import static com.gardevik.drawingexplorer.DrawingScreen.texts;
import static com.gardevik.drawingexplorer.DrawingScreen.type;
import static com.gardevik.drawingexplorer.DrawingScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments and drawing tools on a drawing open in MainActivity; the engine's view is the identity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMarkupTest {
    /** The drawing sub-bar's buttons. */
    static final int LINE = 0, RECTANGLE = 1, ELLIPSE = 2, POLYLINE = 3, TEXT = 4, AUDIO = 5;

    /**
     * The drawing file from openDrawing. Reopening tests pass it to DrawingScreen.open again, so
     * the second screen reads what the first one saved for the same path.
     */
    File dwg;
    DrawingScreen screen;

    @Before
    public void openDrawing() throws Exception {
        dwg = DrawingScreen.drawing();
        screen = DrawingScreen.open(dwg);
    }

    /**
     * Adds a text comment in four steps: pick the editor's text button, tap at x, y to place it,
     * type the text into the input, then press OK. A text of spaces only adds nothing, as the
     * first test shows.
     */
    void text(int x, int y, String text) {
        screen.pick(EDITOR, TEXT);
        screen.tap(x, y);
        type(text);
        click(string(R.string.ok));
    }

    /**
     * Turns a box's centre and size back into edges, so the expected values read as the touch
     * points. For example, a box centred at 230,275 with size 60x50 gives 200, 250, 260, 300. The
     * lists are compared exactly, so the expected doubles must come out of this arithmetic with no
     * rounding.
     */
    static void assertBox(double left, double top, double right, double bottom, GBox2d box) {
        assertEquals(Arrays.asList(left, top, right, bottom), Arrays.asList(
                box.getCenter().x - box.getWidth() / 2, box.getCenter().y - box.getHeight() / 2,
                box.getCenter().x + box.getWidth() / 2, box.getCenter().y + box.getHeight() / 2));
    }

    /** A text comment added and then selected with a tap on it. */
    TextEntity selectedText() {
        // The comment is placed at 60,60, but its bounds depend on the text, so the selecting tap
        // uses the bounds' centre truncated to whole pixels.
        text(60, 60, "Hello");
        TextEntity comment = screen.comment(TextEntity.class);
        GVector2d centre = comment.getBounds().getCenter();
        screen.tap((int) centre.x, (int) centre.y);
        return comment;
    }

    /** Taps the handle (edit or delete) that a selected comment shows. */
    void tapHandle(DrawElement comment, String handle) {
        // Reads the handle's position from the element's field of that name by reflection; a
        // renamed field makes this call fail.
        GVector2d at = ReflectionHelpers.getField(comment, handle);
        screen.tap((int) at.x, (int) at.y);
    }

    /**
     * Opens the main menu with its button, then clicks the item whose label is that string
     * resource.
     */
    void menu(int item) {
        click(view(R.id.btnOpenMenu));
        click(string(item));
    }

    @Test
    public void commentsOfEachKindAreAddedAndCanBeHiddenAndShown() throws Exception {
        // A text of spaces only is refused and the list stays empty. The text tool is still
        // picked, so the tap that follows opens the input again for "Hello".
        text(60, 60, "   ");
        assertTrue(screen.comments().isEmpty());
        screen.tap(60, 60);
        type("Hello");
        click(string(R.string.ok));
        assertEquals(Collections.singletonList("Hello"), shown(screen.comment(TextEntity.class)));

        // The -1 picks the photo tool itself and no sub-bar button.
        screen.pick(PHOTO, -1);
        screen.tap(100, 100);
        click(string(R.string.take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(screen.activity).getNextStartedActivityForResult();
        // The camera was asked to write to the Uri in the "output" extra, and its last segment
        // names the photo. The test writes a 40x30 JPEG with that name under the scene's photo
        // path before answering RESULT_OK, as a camera app would.
        String photo = ((Uri) camera.intent.getParcelableExtra("output")).getLastPathSegment();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(new File(screen.scene().getPhotoPath(), photo))) {
            out.write(jpeg.toByteArray());
        }
        shadowOf(screen.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The permission is granted before the tool is picked, so the audio tool starts the
        // recorder at once instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        screen.pick(EDITOR, AUDIO);
        screen.tap(200, 200);
        ShadowActivity.IntentForResult recorder = shadowOf(screen.activity).getNextStartedActivityForResult();
        // The recorder is given a folder in "extra_output". An empty note1.amr made there, with
        // its Uri in the result data, is delivered as the recording.
        File voice = new File(recorder.intent.getStringExtra("extra_output"), "note1.amr");
        voice.getParentFile().mkdirs();
        new FileOutputStream(voice).close();
        shadowOf(screen.activity).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voice)));

        // Photo and audio comments are TextBlocks that list file names, and the text comment is
        // not one. So notes holds the photo's name, then the audio file's name, in the order they
        // were added.
        List<List<String>> notes = new ArrayList<>();
        for (DrawElement comment : screen.comments()) {
            if (comment instanceof TextBlock) notes.add(((TextBlock) comment).getLines());
        }
        assertEquals(Arrays.asList(Collections.singletonList(photo), Collections.singletonList("note1.amr")), notes);

        // Hiding the comments leaves the scene's comment layer not ready; showing them makes it
        // ready again.
        menu(R.string.hidecomments);
        assertFalse(screen.scene().isLayerReady());
        menu(R.string.showcomments);
        assertTrue(screen.scene().isLayerReady());
    }

    @Test
    public void aCommentIsSelectedMovedEditedAndDeletedAndAllAreCleared() {
        TextEntity comment = selectedText();
        GVector2d centre = comment.getBounds().getCenter();
        // The drag passes through one middle point. The comment moves by the whole offset from
        // where it was grabbed, 30 across and 40 down.
        screen.drag((int) centre.x, (int) centre.y, (int) centre.x + 10, (int) centre.y + 20, (int) centre.x + 30, (int) centre.y + 40);
        assertEquals(centre.x + 30, comment.getBounds().getCenter().x, 1e-6);
        assertEquals(centre.y + 40, comment.getBounds().getCenter().y, 1e-6);

        // The rotate handle opens the edit dialog, with the text field and a row of colours.
        tapHandle(comment, "rotateHandle");
        ((EditText) view(R.id.edtText)).setText("World");
        List<ImageView> colours = new ArrayList<>();
        // Collects the colour row's ImageViews depth first. Index 1 is the swatch whose colour,
        // 0xFF39C779, the assertion below expects.
        MainActivityTest.find(view(R.id.colorView), ImageView.class, colours);
        click(colours.get(1));
        click(string(R.string.confirm));
        assertEquals(Collections.singletonList("World"), shown(comment));
        assertEquals(0xFF39C779, comment.getStyle());

        // The centre handle asks before it deletes; OK removes the only comment.
        tapHandle(comment, "centerHandle");
        click(string(R.string.ok));
        assertTrue(screen.comments().isEmpty());

        text(60, 60, "One");
        text(60, 200, "Two");
        // Clearing also asks for confirmation, and it removes both comments at once.
        menu(R.string.clearcomments);
        click(string(R.string.ok));
        assertTrue(screen.comments().isEmpty());
    }

    @Test
    public void aCommentKeepsItsTextWhenTheNewOneIsBlank() {
        TextEntity comment = selectedText();
        tapHandle(comment, "rotateHandle");
        ((EditText) view(R.id.edtText)).setText("  ");
        click(string(R.string.confirm));
        assertTrue(texts().contains(string(R.string.emptyInputText)));
        assertEquals("Hello", comment.getLabel());
    }

    @Test
    public void commentsComeBackWithTheReopenedDrawing() throws Exception {
        // Three kinds of comment are saved: a length measurement from two taps, a text comment and
        // a rectangle from a drag.
        screen.pick(MEASURE, 0);
        screen.tap(100, 100);
        screen.tap(130, 140);
        text(60, 300, "Hello");
        screen.pick(EDITOR, RECTANGLE);
        screen.drag(200, 250, 230, 280, 260, 300);
        List<String> before = describe(screen.comments());
        // Finishing the activity writes the comments, and idle(100) lets that finish before the
        // file is checked.
        screen.activity.finish();
        DrawingScreen.idle(100);

        assertTrue(new File(DrawingPaths.getGcrxFilePath(dwg.getPath())).isFile());
        // Each describe string holds the class, shown text, centre and size. Equal lists therefore
        // mean each comment came back of the same kind, in the same order and in the same place.
        List<String> after = describe(DrawingScreen.open(dwg).comments());
        assertEquals(3, after.size());
        assertEquals(before, after);
    }

    /** A drawn polyline is saved and read back in place, and the comment after it too. */
    @Test
    public void aPolylineComesBackWithTheReopenedDrawing() throws Exception {
        screen.pick(EDITOR, POLYLINE);
        // Four points make the polyline's path, and all of them must survive saving and loading.
        screen.drag(10, 10, 20, 10, 30, 20, 40, 40);
        text(60, 300, "Hello");
        List<String> before = describe(screen.comments());
        screen.activity.finish();
        DrawingScreen.idle(100);

        // The text comment saved after the polyline is checked as well, since it is read back
        // after the polyline.
        assertEquals(2, before.size());
        assertEquals(before, describe(DrawingScreen.open(dwg).comments()));
    }

    /** A copy over the comment file that broke off early leaves the file cut short and its .tmp. */
    @Test
    public void aCommentFileCutShortIsReadFromItsTemporaryCopy() throws Exception {
        text(60, 300, "Hello");
        screen.activity.finish();
        DrawingScreen.idle(100);
        File comments = new File(DrawingPaths.getGcrxFilePath(dwg.getPath()));
        // The saved file is first copied whole to its .tmp name, then cut down to its first 12
        // bytes. This leaves the file as a copy over it would leave it if the copy stopped early.
        byte[] whole = Files.readAllBytes(comments.toPath());
        Files.write(new File(comments.getPath() + ".tmp").toPath(), whole);
        Files.write(comments.toPath(), Arrays.copyOf(whole, 12));

        // Reopening must take the whole .tmp copy and find the text again.
        assertEquals(Collections.singletonList("Hello"), shown(DrawingScreen.open(dwg).comment(TextEntity.class)));
    }

    /** The first comment's text length is broken, so reading it runs off the file's end. */
    @Test
    public void theCommentsAfterOneThatBreaksWhileReadStillLoad() throws Exception {
        text(60, 60, "One");
        text(60, 200, "Two");
        screen.activity.finish();
        DrawingScreen.idle(100);
        File comments = new File(DrawingPaths.getGcrxFilePath(dwg.getPath()));
        byte[] bytes = Files.readAllBytes(comments.toPath());
        // The bytes are decoded as ISO-8859-1, which maps each byte to one char, so the index
        // found is also a byte offset. The two bytes found just ahead of "One" are 3 and 0, and
        // the text "One" has three characters.
        int at = new String(bytes, "ISO-8859-1").indexOf("\3\0One");
        // Setting these two bytes to 0xFF and 0x7F makes that length far larger than the bytes
        // left, so reading the first comment runs past the end of the file.
        bytes[at] = (byte) 0xFF;
        bytes[at + 1] = 0x7F;
        Files.write(comments.toPath(), bytes);

        List<DrawElement> reopened = DrawingScreen.open(dwg).comments();
        // Both entries are still listed, and the second shows "Two". A failure while reading one
        // comment stops neither the list nor the comments after it.
        assertEquals(2, reopened.size());
        assertEquals(Collections.singletonList("Two"), shown(reopened.get(1)));
    }

    /** Comments an older version kept in the drawing's vector file: two arc paths. */
    @Test
    public void arcPathsOfAnOldVectorCommentFileComeBackWithTheReopenedDrawing() throws Exception {
        // The first screen is finished before the vector file is written, so the next open reads
        // that file.
        screen.activity.finish();
        DrawingScreen.idle(100);
        // Builds the vector file by hand, little-endian: a header whose last int is 2, then the
        // two records the loop writes, which differ only in the values 100 + 50 * k. The 512 bytes
        // leave room to spare, and only the part written, up to position(), goes to the file.
        ByteBuffer gvd = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        gvd.put((byte) 22).put("GrandSoftVectorDrawing".getBytes()).put((byte) 3).put("1.0".getBytes());
        gvd.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(2);
        for (int k = 0; k < 2; k++) {
            gvd.put((byte) 22).putInt(22).putInt(0).putInt(0).putInt(0).putInt(0xFFFF0000).putInt(0).putInt(0).putInt(0).putDouble(0);
            gvd.putShort((short) 2).put((byte) 0).putShort((short) 8).putShort((short) 8).put((byte) 0).put((byte) 0);
            gvd.putInt(1).putDouble(100 + 50 * k).putDouble(100).putDouble(100 + 50 * k).putDouble(120).putDouble(10).put((byte) 1);
        }
        File vector = new File(DrawingPaths.getGvdFilePath(dwg.getPath()));
        vector.getParentFile().mkdirs();
        Files.write(vector.toPath(), Arrays.copyOf(gvd.array(), gvd.position()));
        // The first open reads the comments from the vector file, and finishing it saves them. The
        // second open must then describe the same two.
        DrawingScreen first = DrawingScreen.open(dwg);
        List<String> before = describe(first.comments());
        first.activity.finish();
        DrawingScreen.idle(100);

        assertEquals(2, before.size());
        assertEquals(before, describe(DrawingScreen.open(dwg).comments()));
    }

    /** An older vector file's arc path with one small clockwise quarter arc (type 2). */
    @Test
    public void aClockwiseArcPathIsBoundedByItsOwnQuarter() throws Exception {
        screen.activity.finish();
        DrawingScreen.idle(100);
        // One record laid out like those above. The header's last int is 1, and the record's final
        // byte is 2 where those have 1.
        ByteBuffer gvd = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);
        gvd.put((byte) 22).put("GrandSoftVectorDrawing".getBytes()).put((byte) 3).put("1.0".getBytes());
        gvd.putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(1);
        gvd.put((byte) 22).putInt(22).putInt(0).putInt(0).putInt(0).putInt(0xFFFF0000).putInt(0).putInt(0).putInt(0).putDouble(0);
        gvd.putShort((short) 2).put((byte) 0).putShort((short) 8).putShort((short) 8).put((byte) 0).put((byte) 0);
        gvd.putInt(1).putDouble(100).putDouble(100).putDouble(110).putDouble(110).putDouble(10).put((byte) 2);
        File vector = new File(DrawingPaths.getGvdFilePath(dwg.getPath()));
        vector.getParentFile().mkdirs();
        Files.write(vector.toPath(), Arrays.copyOf(gvd.array(), gvd.position()));

        // The bounds must be exactly the 10 by 10 square from 100,100 to 110,110.
        assertBox(100, 100, 110, 110, DrawingScreen.open(dwg).comments().get(0).getBounds());
    }

    /**
     * Builds one line per comment, in list order, from its class name, shown text, bounds centre
     * and size. Equal lists then mean the same kinds, in the same order and the same places.
     */
    static List<String> describe(List<DrawElement> comments) {
        List<String> out = new ArrayList<>();
        for (DrawElement comment : comments) {
            GBox2d box = comment.getBounds();
            out.add(comment.getClass().getSimpleName() + shown(comment) + box.getCenter().x + "," + box.getCenter().y
                    + " " + box.getWidth() + "x" + box.getHeight());
        }
        return out;
    }

    @Test
    public void drawingToolsAddEachShapeWhereTheTouchesPutIt() {
        // The rectangle spans the drag's first and last points; the middle point only moves the
        // finger.
        screen.pick(EDITOR, RECTANGLE);
        screen.drag(200, 250, 230, 280, 260, 300);
        assertBox(200, 250, 260, 300, screen.comment(RotatedRectangle.class).getBounds());
        // The ellipse's bounds also span the drag's first and last points, 50,300 to 150,400.
        screen.pick(EDITOR, ELLIPSE);
        screen.drag(50, 300, 100, 350, 150, 400);
        assertBox(50, 300, 150, 400, screen.comment(RotatedRect.class).getBounds());
        screen.pick(EDITOR, POLYLINE);
        screen.drag(10, 10, 20, 10, 30, 20, 40, 40);
        assertBox(10, 10, 40, 40, screen.comment(PathEntity.class).getBounds());

        // The line tool sits behind the permission check, so granted starts it with LINE_CODE. The
        // two clicks then set its ends exactly.
        screen.granted(EDITOR, LINE, MainActivityMeasureTest.LINE_CODE);
        screen.cursorClick(60, 200, 160, 150);
        Line line = screen.comment(Line.class);
        assertEquals(Arrays.asList(60.0, 200.0, 160.0, 150.0),
                Arrays.asList(line.getStart().x, line.getStart().y, line.getEnd().x, line.getEnd().y));
    }

    /** A slow finger: every move event goes only two pixels each way. */
    @Test
    public void aSlowDragStillDrawsTheShape() {
        // The 62 ints make 31 points, each 2 pixels on from the last in both x and y. The last
        // point, at i = 60, is 260,310, which assertBox expects as the far corner.
        int[] xy = new int[62];
        for (int i = 0; i < xy.length; i += 2) {
            xy[i] = 200 + i;
            xy[i + 1] = 250 + i;
        }
        screen.pick(EDITOR, RECTANGLE);
        screen.drag(xy);
        assertBox(200, 250, 260, 310, screen.comment(RotatedRectangle.class).getBounds());
    }

    /** The drawing's texts come from the engine, whose stand-in scene holds none. */
    @Test
    public void extractingTextFromTheEmptySceneFindsNone() {
        // The toolbox's button 1 is started through granted with the code 7858 and then given two
        // clicks. An empty scene answers with the extractText_empty message.
        screen.granted(TOOLBOX, 1, 7858);
        screen.cursorClick(10, 10, 300, 400);
        assertTrue(texts().contains(string(R.string.extractText_empty)));
    }

    @Test
    public void extractedTextCopiesTheSelectionOrElseTheWholeTrimmedText() {
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The dialog is given text with a space at each end and a newline inside.
        new ExtractTextResultDialog(screen.activity, " Room 101\nKitchen ").show();
        EditText field = (EditText) view(R.id.edtText);
        // With the cursor at the end nothing is selected. Copying then takes the whole text,
        // trimmed at both ends only, so the inner newline stays.
        field.setSelection(field.getText().length());
        click(view(R.id.btnCopyText));
        assertEquals("Room 101\nKitchen", clipboard.getText().toString());
        // Characters 6 to 9 of " Room 101\nKitchen " are "101", and a selection is copied exactly
        // as it is.
        field.setSelection(6, 9);
        click(view(R.id.btnCopyText));
        assertEquals("101", clipboard.getText().toString());
    }

    /** The drawing's entities and their layers come from the engine, whose stand-in scene holds none. */
    @Test
    public void layerSelectFindsNoEntityInTheEmptyScene() {
        screen.pick(LAYERS, -1);
        // Finds the layer sub-bar's view, so that its manager can be read by reflection and passed
        // as the extra argument granted takes for code 2324.
        List<com.gardevik.drawingexplorer.editToolbar.LayerToolbarView> bars = new ArrayList<>();
        MainActivityTest.find(screen.activity.editToolbar, com.gardevik.drawingexplorer.editToolbar.LayerToolbarView.class, bars);
        screen.granted(LAYERS, 1, 2324, (Object) ReflectionHelpers.callInstanceMethod(bars.get(0), "getManager"));
        screen.tap(100, 100);
        // The tap finds no entity, so no selected-layer count shows. OK then returns to tool index
        // 1, and layer 0 stays visible.
        assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.tvSelectedLayerNum).getVisibility());
        click(view(R.id.btnOK));
        assertEquals(1, screen.activity.mainView.getToolManager().getCurrentTool().getIndex());
        assertTrue(screen.scene().getLayerData(0).isVisible);
    }
}
