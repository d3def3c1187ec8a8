/*
 * Sets up a signed-in cloud state with CloudViewTest helpers, opens MainActivity with the cloud
 * extras and drives its cloud popup, reading the texts shown after AppStart.runFor has let time
 * pass. popup() takes the last root view, the top window. Two tests call CloudFileManager
 * directly: one for the kept comment listing and one for how reference names are resolved to
 * remote files.
 */
package com.gardevik.drawingexplorer;

import android.content.Intent;
import android.view.View;

import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import com.gardevik.drawingexplorer.cloud.sync.DrawingComment;
import com.gardevik.drawingexplorer.cloud.ui.CloudViewTest;
import com.gardevik.drawingexplorer.cloud.ui.SyncAllDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A cloud drawing in the viewer, opened as the cloud tab opens a downloaded one. Member comments
 * an earlier sync brought down are shown; the sync and share requests go to the project client's
 * hidden address and end in the viewer's network-error message.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCloudTest {

    @Test
    public void memberCommentsShowAndSyncEndsAtTheHiddenAddress() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        String plan = CloudViewTest.downloaded("p1", "d1");
        // A comment by user 102, shared, with its cloud and local versions equal.
        DrawingComment bob = new DrawingComment();
        bob.createUserId = "102";
        bob.setShared(true);
        bob.version = 1;
        bob.localVersion = 1;
        List<DrawingComment> comments = new ArrayList<DrawingComment>();
        comments.add(bob);
        // The listing is saved with its record, and an empty file is created at user 102's local
        // comment path, so the comment has a file on disk.
        CloudFileManager.getInstance().saveListing("p1", "d1", comments, "record-1");
        File bobs = new File(CloudFileManager.getInstance().buildLocalPath("p1", "d1", "102"));
        bobs.getParentFile().mkdirs();
        bobs.createNewFile();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("filepath", plan);
        intent.putExtra("isCloudDrawing", true);
        intent.putExtra("cloudProjectId", "p1");
        intent.putExtra("cloudFileId", "d1");
        MainActivity viewer = MainActivityTest.open(intent);

        // The cloud popup lists its entries as consecutive lines of the shown text; the
        // member-comments row then lists Bob as shared, beside Ann marked as the signed-in user.
        viewer.cloudButton.performClick();
        assertTrue(CloudViewTest.shown(), CloudViewTest.shown().contains("Sync comments\nCancel shared state\nMember comments"));
        popup().findViewById(R.id.rlViewMemebrComment).performClick();
        AppStart.runFor(100);
        assertTrue(CloudViewTest.shown(popup()), CloudViewTest.shown(popup()).contains("Bob\nShared"));
        assertTrue(CloudViewTest.shown(popup()).contains("Ann(Myself)"));

        viewer.cloudButton.performClick();
        // Changing the shared state fails with a network error and leaves the scene shared.
        popup().findViewById(R.id.rlChangeShared).performClick();
        AppStart.runFor(1500);
        assertTrue(CloudViewTest.shown(), CloudViewTest.shown().contains("Network error"));
        assertTrue(viewer.scene.isShared());

        viewer.cloudButton.performClick();
        // Syncing comments fails the same way.
        popup().findViewById(R.id.rlSyncComments).performClick();
        AppStart.runFor(1500);
        assertTrue(CloudViewTest.shown(), CloudViewTest.shown().contains("Network error"));
    }

    /** A sync that leaves a drawing without member comments keeps that list and its record. */
    @Test
    public void anEmptiedCommentListReplacesTheKeptOne() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        DrawingComment bob = new DrawingComment();
        bob.createUserId = "102";
        List<DrawingComment> comments = new ArrayList<DrawingComment>();
        comments.add(bob);
        CloudFileManager.getInstance().saveListing("p1", "d1", comments, "record-1");
        // Saving an empty list under record-2 replaces the earlier listing; saveListingBuffer then
        // fills the given list and buffer with what is kept.
        comments.clear();
        CloudFileManager.getInstance().saveListing("p1", "d1", comments, "record-2");

        StringBuffer record = new StringBuffer();
        CloudFileManager.getInstance().saveListingBuffer("p1", "d1", comments, record);
        assertEquals("record-2", record.toString());
        assertEquals(0, comments.size());
    }

    /** The sync-all dialog MainActivity shows for its open cloud drawings, here the one in view. */
    @Test
    public void syncAllMarksTheDrawingFailedAtTheHiddenAddress() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("filepath", CloudViewTest.downloaded("p1", "d1"));
        intent.putExtra("isCloudDrawing", true);
        intent.putExtra("cloudProjectId", "p1");
        intent.putExtra("cloudFileId", "d1");
        MainActivity viewer = MainActivityTest.open(intent);
        // The dialog takes a list of open drawing views; here the list holds only the viewer's
        // own.
        List<DrawingView> open = new ArrayList<DrawingView>();
        open.add(viewer.mainView);
        SyncAllDialog dialog = new SyncAllDialog(viewer, open);
        dialog.show();
        dialog.findViewById(R.id.btnSyncAll).performClick();
        AppStart.runFor(1500);
        String shown = CloudViewTest.shown();
        // The drawing's row shows its name followed by Sync failed, and the network error is shown
        // as well.
        assertTrue(shown, shown.contains("Plan 1.dwg\nSync failed"));
        assertTrue(shown, shown.contains("Network error"));
    }

    /** Where a cloud drawing's external references are looked for: beside it, then in the project. */
    @Test
    public void referencesAreFoundByNameBesideTheDrawingThenInTheProject() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        CloudFileManager files = CloudFileManager.getInstance();
        // Names match regardless of case, since PLAN 1.dwg and Plan 1.dwg both give d1.dwg; a name
        // found in neither place gives null.
        assertEquals("d1.dwg", files.resolveRemotePath("PLAN 1.dwg", "p1", "r1"));
        assertEquals("d2.dwg", files.resolveRemotePath("beam.dwg", "p1", "r1"));
        assertEquals("d1.dwg", files.resolveRemotePath("Plan 1.dwg", "p1", "f1"));
        assertNull(files.resolveRemotePath("Roof.dwg", "p1", "f1"));
    }

    /**
     * The last root view is the window opened most recently.
     */
    static View popup() {
        List<View> roots = AppStart.rootViews();
        return roots.get(roots.size() - 1);
    }
}
