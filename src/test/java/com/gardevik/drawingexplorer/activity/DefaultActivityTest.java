/*
 * Robolectric tests of the home screen's tabs, its first-run guide and the local file views, each
 * starting from FreshPhone.start(). The file tests build a Plans folder under external storage,
 * grant the storage permission, switch the local tabs to all files and walk the list by file name.
 * Rows are reached through the adapter: names reads each FileEntry's path, and getView builds a
 * row for a position so its buttons can be clicked without laying the list out. Dialogs, popups
 * and toasts are read back through Robolectric's shadows and checked against the files on disk.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardevik.drawingexplorer.MainActivity;

import com.gardevik.drawingexplorer.R;
import app.files.FileFavoritesStore;
import com.gardevik.drawingexplorer.fileManager.FileEntry;
import com.gardevik.drawingexplorer.fileManager.FreshPhone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultActivityTest {

    @Before
    public void storage() {
        FreshPhone.start();
    }

    /** Each tab the user taps shows its own view and hides the others. */
    @Test
    public void tabsSwitchToTheirOwnView() {
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        TabHost tabHost = activity.findViewById(R.id.tabhost);
        int[] views = {R.id.tabLocalFiles, R.id.tabCloud, R.id.tabPersonal};
        // Visits tab 1, then 2, then 0, so every tab is entered from another and the first tab is
        // checked after it was left.
        for (int tab : new int[]{1, 2, 0}) {
            tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
            assertEquals(tab, tabHost.getCurrentTab());
            for (int i = 0; i < views.length; i++) {
                // Only the chosen tab's view is VISIBLE; each other view must be GONE, not merely
                // INVISIBLE.
                assertEquals(i == tab ? View.VISIBLE : View.GONE, activity.findViewById(views[i]).getVisibility());
            }
        }
    }

    /** The first-run guide covers the home screen until tapped, and does not come back. */
    @Test
    public void firstRunGuideShowsOnceAndGoes() {
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        ViewGroup guide = activity.findViewById(R.id.defaultguide);
        // On a first start the guide holds a single image.
        assertEquals(1, guide.getChildCount());
        View image = guide.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at x 10, one pixel above the image's bottom edge, removes the guide;
        // no ACTION_UP is sent.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, image.getHeight() - 1, 0));
        assertEquals(0, guide.getChildCount());

        // A second start finds the guide empty, so having seen it is kept beyond the first
        // activity.
        activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.defaultguide)).getChildCount());
    }

    /**
     * All local files: the user goes from the storage root into a folder of drawings (folders
     * first, then drawings by name, other files left out), into a sub-folder and up again, and
     * opens a drawing in the viewer, whose title shows its name.
     */
    @Test
    public void allLocalFilesBrowseAndOpenDrawing() throws Exception {
        File plans = fillPlansFolder();
        DefaultActivity activity = startWithAllFilesTab();
        View allFiles = activity.findViewById(R.id.tabAllLocalFiles);
        ListView list = allFiles.findViewById(R.id.lvFileList);
        TextView path = allFiles.findViewById(R.id.tvFilePath);
        // The root shows a single entry, named like the external storage directory that holds
        // Plans.
        assertEquals(Arrays.asList(plans.getParentFile().getName()), names(list));

        openPlans(activity, plans);
        // Folders come first, then drawings by name; notes.txt is not listed.
        assertEquals(Arrays.asList("sub", "A.dxf", "b.dwg"), names(list));
        // The path line names each level from "storage" down, and each level, the last one
        // included, is followed by " > ".
        assertEquals("storage > " + plans.getParentFile().getName() + " > Plans > ", path.getText().toString());
        clickItem(list, "sub");
        assertEquals(Arrays.asList("c.dwg"), names(list));
        allFiles.findViewById(R.id.btnUpOneLevel).performClick();
        assertEquals(Arrays.asList("sub", "A.dxf", "b.dwg"), names(list));

        clickItem(list, "b.dwg");
        // Picking a drawing starts MainActivity, whose title shows the name without its extension.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity viewer = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("b", ((TextView) viewer.findViewById(R.id.drawingName)).getText().toString());
    }

    /**
     * A drawing's "more" menu: rename (an empty name, one with a character that file names may
     * not hold, or one already taken is refused with the app's message and the dialog stays), share (a chooser with the file's content Uri) and delete after confirming.
     */
    @Test
    public void fileActionsRenameShareDelete() throws Exception {
        File plans = fillPlansFolder();
        DefaultActivity activity = startWithAllFilesTab();
        ListView list = openPlans(activity, plans);

        ListView menu = openMoreMenu(list, "b.dwg");
        clickFunction(menu, R.string.renameDrawing);
        AlertDialog rename = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText name = (EditText) shadowOf(rename).getView();
        // The rename dialog opens with the name stripped of ".dwg".
        assertEquals("b", name.getText().toString());
        // A name of spaces only counts as empty.
        name.setText("  ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.filenameCannotEmpty),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(rename.isShowing());
        // "|" is among the characters refused, and the file must keep its old name.
        name.setText("b|old");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.filenameIsUnvalid),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(plans, "b.dwg").exists());
        write(new File(plans, "taken.dwg"), "taken");
        // "taken" is typed without an extension yet collides with taken.dwg, so the check compares
        // names with the extension added; the existing file is left unchanged.
        name.setText("taken");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.duplicateFileName),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("taken", new String(Files.readAllBytes(new File(plans, "taken.dwg").toPath())));
        assertTrue(rename.isShowing());
        // Typed with its extension, the new name does not end up with ".dwg" twice.
        name.setText("ground floor.dwg");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(rename.isShowing());
        assertTrue(new File(plans, "ground floor.dwg").exists());
        assertFalse(new File(plans, "b.dwg").exists());
        assertEquals(activity.getString(R.string.renameFileSuccessful), ShadowToast.getTextOfLatestToast());
        // Position 2 is the row after sub and A.dxf in the list's order.
        assertEquals("ground floor.dwg", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tvFilename)).getText().toString());

        menu = openMoreMenu(list, "ground floor.dwg");
        clickFunction(menu, R.string.shareFile);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share intent comes wrapped in a chooser: its ACTION_SEND sits in EXTRA_INTENT, with
        // the file Uri in EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(plans, "ground floor.dwg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu = openMoreMenu(list, "ground floor.dwg");
        clickFunction(menu, R.string.deleteFile);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnOK).performClick();
        assertFalse(new File(plans, "ground floor.dwg").exists());
        assertEquals(Arrays.asList("sub", "A.dxf"), names(list));
    }

    /**
     * Favourites and recent: a drawing starred in all files shows in the favourites tab and leaves
     * it when unstarred; a drawing opened in the viewer shows first in the recent tab; both are
     * found again after the app restarts.
     */
    @Test
    public void favouritesAndRecentKeptAcrossRestart() throws Exception {
        File plans = fillPlansFolder();
        DefaultActivity activity = startWithAllFilesTab();
        ListView list = openPlans(activity, plans);
        for (String name : new String[]{"A.dxf", "b.dwg"}) {
            // Tapping each row's star adds the file to favourites; the toast checked is the one
            // from the second tap.
            list.getAdapter().getView(names(list).indexOf(name), null, list).findViewById(R.id.ivSelect).performClick();
        }
        assertEquals(activity.getString(R.string.addinfavorities), ShadowToast.getTextOfLatestToast());
        TabHost localTabs = activity.findViewById(R.id.tabLocalFiles).findViewById(R.id.tabhost);
        localTabs.getTabWidget().getChildTabViewAt(1).performClick();
        ListView favourites = activity.findViewById(R.id.tabDrawingFavorites).findViewById(R.id.lvFiles);
        // The newest starred file comes first; "Drawing Explorer.dwg" is a favourite this test did
        // not star.
        assertEquals(Arrays.asList("b.dwg", "A.dxf", "Drawing Explorer.dwg"), names(favourites));
        // Unstars A.dxf, which is at position 1.
        favourites.getAdapter().getView(1, null, favourites).findViewById(R.id.ivSelect).performClick();
        assertEquals(activity.getString(R.string.deletefromfavorities), ShadowToast.getTextOfLatestToast());

        clickItem(favourites, "b.dwg");
        ActivityController<MainActivity> viewer = Robolectric.buildActivity(MainActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Waits until the opened drawing is stored as recent before the viewer is torn down.
        FreshPhone.waitFor(() -> !FileFavoritesStore.getInstance().getRecentFiles().isEmpty());
        viewer.get().finish();
        // The viewer goes through its full shutdown before the app restarts.
        viewer.pause().stop().destroy();

        FreshPhone.restartApp();
        activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        localTabs = activity.findViewById(R.id.tabLocalFiles).findViewById(R.id.tabhost);
        // After the restart the local tabs open on the first one, the recent tab.
        assertEquals(0, localTabs.getCurrentTab());
        ListView recent = activity.findViewById(R.id.tabRecentOpened).findViewById(R.id.lvFiles);
        assertEquals(Arrays.asList("b.dwg"), names(recent));
        localTabs.getTabWidget().getChildTabViewAt(1).performClick();
        favourites = activity.findViewById(R.id.tabDrawingFavorites).findViewById(R.id.lvFiles);
        // Both lists come back after the restart: b.dwg as recent, and favourites without the
        // unstarred A.dxf.
        assertEquals(Arrays.asList("b.dwg", "Drawing Explorer.dwg"), names(favourites));
    }

    /**
     * Builds the row for name, taps its more button and returns the function list of the popup
     * that appears; the popup's title must be the file name.
     */
    static ListView openMoreMenu(ListView list, String name) {
        View row = list.getAdapter().getView(names(list).indexOf(name), null, list);
        row.findViewById(R.id.ivMore).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(name, ((TextView) popup.getContentView().findViewById(R.id.tvTitle)).getText().toString());
        return popup.getContentView().findViewById(R.id.lvFunctions);
    }

    /**
     * Compares each row's text with the label's string and clicks the first match; if none
     * matches, it fails and names the entry.
     */
    static void clickFunction(ListView menu, int label) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            TextView row = (TextView) menu.getAdapter().getView(i, null, menu);
            if (row.getText().toString().equals(menu.getContext().getString(label))) {
                menu.performItemClick(row, i, menu.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + menu.getContext().getString(label));
    }

    /**
     * Creates Plans/sub/c.dwg, Plans/b.dwg, Plans/A.dxf and Plans/notes.txt under external
     * storage, and mkdirs creates Plans as well. The text file is there to check that non-drawings
     * are left out.
     */
    static File fillPlansFolder() throws Exception {
        File plans = new File(Environment.getExternalStorageDirectory(), "Plans");
        new File(plans, "sub").mkdirs();
        write(new File(plans, "b.dwg"), "AC1015");
        write(new File(plans, "A.dxf"), "0\nEOF");
        write(new File(plans, "notes.txt"), "x");
        write(new File(plans, "sub/c.dwg"), "AC1015");
        return plans;
    }

    /**
     * Replaces any earlier content of the file with the text's UTF-8 bytes.
     */
    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static DefaultActivity startWithAllFilesTab() {
        // The permission is granted before the activity starts, so the all-files view can list
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DefaultActivity activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        TabHost localTabs = activity.findViewById(R.id.tabLocalFiles).findViewById(R.id.tabhost);
        // Tab 2 of the local tabs is the all-files view.
        localTabs.getTabWidget().getChildTabViewAt(2).performClick();
        return activity;
    }

    /** From the storage root of all local files into the Plans folder; the list it shows. */
    static ListView openPlans(DefaultActivity activity, File plans) {
        // Two clicks: first the storage directory shown at the root, then Plans inside it.
        ListView list = activity.findViewById(R.id.tabAllLocalFiles).findViewById(R.id.lvFileList);
        clickItem(list, plans.getParentFile().getName());
        clickItem(list, "Plans");
        return list;
    }

    /**
     * Returns the names in adapter order, each taken from the last part of its FileEntry's path.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(new File(((FileEntry) list.getAdapter().getItem(i)).getPath()).getName());
        }
        return names;
    }

    /**
     * The list position doubles as the item id; the name must be present in the list.
     */
    static View clickItem(ListView list, String name) {
        int position = names(list).indexOf(name);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }
}
