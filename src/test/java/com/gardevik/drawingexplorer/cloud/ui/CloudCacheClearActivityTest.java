/*
 * Robolectric test of clearing cached cloud data from the personal tab. It signs in with cached
 * projects through CloudViewTest and places a downloaded drawing and a comments file for the
 * signed-in user. It then opens the clear screen from tab 2 of the home screen, clears in two
 * rounds and checks which files survive each round.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardevik.drawingexplorer.GApplication;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.DefaultActivity;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clearing the cloud cache of drawings and comments, from the personal tab. */
@RunWith(RobolectricTestRunner.class)
public class CloudCacheClearActivityTest {

    @Test
    public void clearsDrawingsThenComments() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        File drawing = new File(CloudViewTest.downloaded("p1", "d1"));
        File comments = new File(CloudFileManager.getInstance().buildLocalPath("p1", "d1", GApplication.getInstance().userId));
        // The comments file is created along with its folders, so there is something of each kind
        // to clear.
        comments.getParentFile().mkdirs();
        comments.createNewFile();
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(2);
        home.findViewById(R.id.llClearCache).performClick();
        Intent clear = shadowOf(home).getNextStartedActivity();
        CloudCacheClearActivity screen = Robolectric.buildActivity(CloudCacheClearActivity.class, clear).setup().get();
        // The labels are compared exactly, spacing included.
        assertEquals("Drawing cache: Less than1 m  1", text(screen, R.id.tvDrawing));
        assertEquals("Need not clear cache", text(screen, R.id.tvClearSuggest));

        // drawings start checked, comments not
        confirmClear(screen);
        // The first round clears only drawings: the drawing file is gone, the comments file stays
        // and the drawing label drops to nothing.
        assertFalse(drawing.exists());
        assertTrue(comments.exists());
        assertEquals("Drawing cache: Nothing  0", text(screen, R.id.tvDrawing));

        // Checking comments and clearing again removes the folder two levels above the comments
        // file, while the folder of the drawing path still exists.
        screen.findViewById(R.id.llCommentSelectItem).performClick();
        confirmClear(screen);
        assertFalse(comments.getParentFile().getParentFile().exists());
        assertTrue(new File(CloudFileManager.getInstance().resolveLocalPath("p1", "d1")).getParentFile().exists());

        // with nothing checked nothing is asked
        screen.findViewById(R.id.llDrawingSelectItem).performClick();
        screen.findViewById(R.id.llCommentSelectItem).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btnClear).performClick();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    /**
     * Presses clear, accepts with OK in the latest dialog, then idles the main looper so the work
     * the clear posts has run before the test checks files and labels.
     */
    static void confirmClear(CloudCacheClearActivity screen) {
        screen.findViewById(R.id.btnClear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of the TextView with this id on the screen.
     */
    static String text(CloudCacheClearActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
