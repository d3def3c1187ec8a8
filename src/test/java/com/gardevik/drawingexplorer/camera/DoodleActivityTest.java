/*
 * Robolectric tests for the doodle screen, run in native graphics mode so bitmaps and canvases
 * really draw. Every test starts from setUp, which puts a photo in the shared BitmapHolder before
 * the activity is built. The helpers cover the rest: withText finds a button by its label for
 * click, touch and drag feed MotionEvents straight into the sticker view, and stickers reads that
 * view's private list so a test can check what was added, moved or removed.
 */
package com.gardevik.drawingexplorer.camera;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import app.core.common.camera.sticker.ArrowSticker;
import app.core.common.camera.sticker.CircleSticker;
import app.core.common.camera.sticker.ImageSticker;
import app.core.common.camera.sticker.RectSticker;
import app.core.common.camera.sticker.Sticker;
import app.core.common.camera.sticker.TextSticker;
import app.watermark.BitmapHolder;
import app.watermark.WatermarkRepository;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: arrow, circle, rectangle, text and image stickers on the photo, moved, deleted, saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {

    /**
     * The activity under test; setUp builds it again before each test, and every helper reaches
     * the screen through it.
     */
    DoodleActivity doodle;

    /** The doodle screen as the camera opens it: the photo taken is handed over in BitmapHolder. */
    @Before
    public void setUp() throws Exception {
        AppStart.phoneStorage();
        // Clearing the static instance first means the getInstance call below does not hand back a
        // repository an earlier test left behind.
        WatermarkRepository.instance = null;
        WatermarkRepository.getInstance().initModules();
        // The photo is a 300 by 400 ARGB_8888 bitmap filled with blue. It goes into BitmapHolder
        // before the activity is built on the next line, the order in which the camera hands it
        // over.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        BitmapHolder.getInstance().setBitmap(photo);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views are attached before the tests touch them.
        doodle = Robolectric.buildActivity(DoodleActivity.class).setup().get();
        AppStart.runFor(200);
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly, visiting
     * children in index order; it returns null when nothing matches. Buttons are TextViews, so
     * this finds them by their label.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the first view under the window's decor view labelled exactly with text; if no view
     * has that label, withText returns null and the call throws NullPointerException.
     */
    void click(String text) {
        withText(doodle.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Builds one MotionEvent with down time and event time both set to now and no meta state. It
     * is sent straight to the sticker view, not through the window, and recycled once the view has
     * handled it.
     */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        doodle.stickerView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A full gesture: down at the start, a move to the midpoint, a move to the end, then up at the
     * end. From (20,20) to (120,90) the two moves land at (70,55) and (120,90).
     */
    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * Reads the sticker view's private stickers field by reflection, in the view's own order; the
     * tests rely on that order matching the order of adding.
     */
    List<Sticker> stickers() {
        return ReflectionHelpers.getField(doodle.stickerView, "stickers");
    }

    /**
     * Draws the sticker view once into a throwaway bitmap of the view's own size, so that a draw
     * pass runs between selecting the rectangle and touching its corner. The view must already
     * have a non-zero width and height, because Bitmap.createBitmap throws
     * IllegalArgumentException for a zero size.
     */
    void drawFrame() {
        View view = doodle.stickerView;
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * One editing session in order: four stickers are added, the text is moved, the rectangle is
     * deleted, a pen stroke is added, then save is refused. Each step works on the list the
     * previous step left, so the indexes used below depend on this order.
     */
    @Test
    public void stickersAreAddedMovedAndDeletedAndSaveStopsAtFeatureCheck() throws Exception {
        assertNotNull(doodle.waterMark);
        assertTrue(withText(doodle.waterMark, doodle.getString(R.string.watermark_item_0_content)) != null);

        click("Arrow");
        click("Circle");
        click("Rectangle");
        // The text button opens an input dialog; its content field and confirm button are looked
        // up on the latest dialog shown.
        click(doodle.getString(R.string.addText));
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        input.setText("Crack here");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        List<Sticker> stickers = stickers();
        // The order of adding is kept: arrow, circle, rectangle, then the text sticker at index 3.
        assertEquals(4, stickers.size());
        assertTrue(stickers.get(0) instanceof ArrowSticker && stickers.get(1) instanceof CircleSticker
                && stickers.get(2) instanceof RectSticker);
        assertEquals("Crack here", ((TextSticker) stickers.get(3)).getText());

        // The text is dragged to another place.
        PointF from = stickers.get(3).getMappedCenter();
        // The drag starts on the sticker's mapped centre, so the touch lands on it. If the centre
        // is at (150,200), the new centre must be within 1 pixel of (190,230).
        drag(from.x, from.y, from.x + 40, from.y + 30);
        PointF to = stickers.get(3).getMappedCenter();
        assertEquals(from.x + 40, to.x, 1f);
        assertEquals(from.y + 30, to.y, 1f);

        // The rectangle, touched, is deleted with its delete handle.
        Sticker rect = stickers.get(2);
        // A tap on the rectangle's centre selects it.
        touch(MotionEvent.ACTION_DOWN, rect.getMappedCenter().x, rect.getMappedCenter().y);
        touch(MotionEvent.ACTION_UP, rect.getMappedCenter().x, rect.getMappedCenter().y);
        drawFrame();
        float[] corners = rect.getMappedCorners();
        // The first two values of getMappedCorners are the x and y of the corner where this test
        // expects the delete handle; a tap there removes the sticker.
        touch(MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(MotionEvent.ACTION_UP, corners[0], corners[1]);
        assertFalse(stickers().contains(rect));

        // A stroke with the pen becomes an image sticker.
        doodle.addPen(null);
        // After addPen, a drag draws a stroke instead of moving a sticker.
        drag(20, 20, 120, 90);
        assertTrue(stickers().get(stickers().size() - 1) instanceof ImageSticker);
        // The count is back at 4: three stickers remain after the rectangle went, plus the new
        // image sticker.
        assertEquals(4, stickers().size());

        // Saving is a paid feature: without a signed-in member the upgrade notice answers.
        click(doodle.getString(R.string.save));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals(doodle.getString(R.string.feature_upgrade_2), shadowOf(notice).getMessage().toString());
        // No picture was written: the public pictures folder is either missing or empty.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(!pictures.exists() || pictures.list().length == 0);
    }

    /** Text confirmed empty keeps the placeholder, so a text sticker never stands empty. */
    @Test
    public void emptyTextKeepsPlaceholder() {
        // addText is called directly with a null view, and confirm is pressed without any text
        // typed.
        doodle.addText(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TextSticker text = (TextSticker) stickers().get(0);
        assertEquals(doodle.getString(R.string.doodle_text), text.getText());
    }
}
