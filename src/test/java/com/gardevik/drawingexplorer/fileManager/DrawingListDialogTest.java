/*
 * Robolectric tests that open MainActivity on a drawing under Plans in external storage and drive
 * DrawingListDialog from the viewer's ivMultiDrawing button. Before each test hall.dwg, roof.dxf
 * and sub/cellar.dwg are written. The local, cloud and recent selectors are each reached from a
 * newly opened list, and a chosen drawing is awaited by polling the viewer's drawingName title
 * through FreshPhone.waitFor. The viewer's openViews, topView and bottomView fields are read by
 * reflection to count the open drawings and to check which two the double-view picker shows.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.cloud.sync.CloudFileManager;
import app.files.FileFavoritesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The viewer's drawing list and the selectors it opens: each lists its files and hands the chosen
 * one back to the viewer, which opens it beside the others.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingListDialogTest {

    /**
     * The Plans folder that openViewer and the selectors read from.
     */
    File plans;

    @Before
    public void phone() throws Exception {
        FreshPhone.start();
        plans = new File(Environment.getExternalStorageDirectory(), "Plans");
        new File(plans, "sub").mkdirs();
        // Every file holds the same short content; sub/cellar.dwg goes into the sub folder created
        // just before.
        for (String name : new String[]{"hall.dwg", "roof.dxf", "sub/cellar.dwg"}) {
            Files.write(new File(plans, name).toPath(), "AC1015".getBytes());
        }
    }

    @Test
    public void localAndRecentSelectorsHandTheChosenDrawingToTheViewer() throws Exception {
        // Added to the recent list before the viewer opens, so the recent selector can offer it.
        FileFavoritesStore.getInstance().addRecent(new File(plans, "sub/cellar.dwg").getPath());
        MainActivity viewer = openViewer("hall.dwg");

        Dialog list = openDrawingList(viewer);
        // The local selector starts in the folder of the open drawing, as its path shows.
        list.findViewById(R.id.btnOpenLocalFile).performClick();
        Dialog local = ShadowDialog.getLatestDialog();
        assertEquals("Plans > ", last(((TextView) local.findViewById(R.id.tvFilePath)).getText().toString()));
        ListView files = local.findViewById(R.id.ivFileList);
        // The folder comes first, then the drawings; position 2 is roof.dxf.
        assertEquals(Arrays.asList("sub", "hall.dwg", "roof.dxf"), names(files));
        files.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a file closes both the selector and the list before the viewer loads it.
        assertFalse(local.isShowing());
        assertFalse(list.isShowing());
        waitForTitle(viewer, "roof");

        // The cloud selector lists the projects the cloud part holds (after sign-in).
        list = openDrawingList(viewer);
        list.findViewById(R.id.btnOpenCloudFile).performClick();
        Dialog cloud = ShadowDialog.getLatestDialog();
        assertTrue(cloud instanceof CloudFileSelectorDialog);
        // The cloud selector has one row per project the manager holds, whatever the sign-in left
        // there.
        assertEquals(CloudFileManager.getInstance().getAllProjects().size(),
                ((ListView) cloud.findViewById(R.id.ivFileList)).getAdapter().getCount());
        cloud.findViewById(R.id.btnClose).performClick();
        list.dismiss();


        list = openDrawingList(viewer);
        list.findViewById(R.id.btnOpenRecentFile).performClick();
        Dialog recent = ShadowDialog.getLatestDialog();
        files = recent.findViewById(R.id.ivFileList);
        assertTrue(names(files).contains("cellar.dwg"));
        files.performItemClick(null, names(files).indexOf("cellar.dwg"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShowing());
        waitForTitle(viewer, "cellar");
        // hall, roof and cellar are now open.
        List<Object> open = ReflectionHelpers.getField(viewer, "openViews");
        assertEquals(3, open.size());
        // Three is the most: the list refuses a fourth with the app's message.
        list = openDrawingList(viewer);
        list.findViewById(R.id.btnOpenLocalFile).performClick();
        assertEquals(viewer.getString(R.string.maxDrawingOpened),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        list.dismiss();

        // Three drawings open: the user picks two of them to show side by side.
        list = openDrawingList(viewer);
        list.findViewById(R.id.btnDoubleMode).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertTrue(pick instanceof DoubleViewSelectDialog);
        ListView drawings = pick.findViewById(R.id.ivDrawingList);
        assertEquals(3, drawings.getAdapter().getCount());
        // Rows 0 and 2 are picked; afterwards the top view must be the first open drawing and the
        // bottom view the third.
        drawings.performItemClick(null, 0, 0);
        drawings.performItemClick(null, 2, 2);
        pick.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShowing());
        FreshPhone.waitFor(() -> ReflectionHelpers.getField(viewer, "topView") == open.get(0)
                && ReflectionHelpers.getField(viewer, "bottomView") == open.get(2));
    }

    /** A cloud drawing that is downloaded on opening keeps the line-type tick, as a downloaded one does. */
    @Test
    public void cloudDrawingDownloadedOnOpeningKeepsTheLineTypeTick() throws Exception {
        MainActivity viewer = openViewer("hall.dwg");
        openDrawingList(viewer).findViewById(R.id.btnOpenCloudFile).performClick();
        CloudFileSelectorDialog cloud = (CloudFileSelectorDialog) ShadowDialog.getLatestDialog();
        // The line-type tick is set on the cloud selector before the download callback runs.
        cloud.findViewById(R.id.llLineType).performClick();
        CloudFileItem item = new CloudFileItem(cloud);
        item.projectId = "project";
        item.fileId = "roof";
        // The callback is built directly with the selector, index 0, a local path and the cloud
        // item, and its onStatus is called without any download; the broadcast it sends must carry
        // the file id and the tick.
        new CloudDownloadCallback(cloud, 0, new File(plans, "roof.dxf").getPath(), item).onStatus("");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked.
        Intent open = sent.get(sent.size() - 1);
        assertEquals("roof", open.getStringExtra("CloudFileId"));
        assertTrue(open.getBooleanExtra("IsOpenLineType", false));
        assertFalse(cloud.isShowing());
    }

    /**
     * The viewer is started with the drawing's full path as the filepath extra; the name must
     * contain a dot, since the title awaited is the part before the first one.
     */
    static MainActivity openViewer(String name) throws Exception {
        Intent intent = new Intent().putExtra("filepath",
                new File(Environment.getExternalStorageDirectory(), "Plans/" + name).getPath());
        MainActivity viewer = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForTitle(viewer, name.substring(0, name.indexOf('.')));
        return viewer;
    }

    /**
     * Tapping the multi-drawing icon must show a DrawingListDialog, which is returned.
     */
    static Dialog openDrawingList(MainActivity viewer) {
        viewer.findViewById(R.id.ivMultiDrawing).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof DrawingListDialog);
        return list;
    }

    /**
     * Polls until the viewer's title equals the given name, as loading finishes after setup
     * returns.
     */
    static void waitForTitle(MainActivity viewer, String title) throws Exception {
        TextView name = viewer.findViewById(R.id.drawingName);
        FreshPhone.waitFor(() -> title.equals(name.getText().toString()));
    }

    /**
     * Keeps only the last breadcrumb segment: Storage > Plans > splits into Storage and Plans,
     * since split drops the trailing empty part, and gives Plans > .
     */
    static String last(String path) {
        String[] parts = path.split(" > ");
        return parts[parts.length - 1] + " > ";
    }

    /**
     * List items are either path strings or FileEntry objects; only the last path segment is kept,
     * so a path ending in Plans/sub gives sub.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(new File(item instanceof String ? (String) item : ((FileEntry) item).getPath()).getName());
        }
        return names;
    }
}
