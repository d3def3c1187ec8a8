/*
 * Starts MainActivity under Robolectric in the ways other screens and apps do, and checks each
 * viewer job: opening, menus, double view, layers and layouts, broadcasts, the text finder,
 * photos, the recording permission, the toolbox, settings, viewpoints and comments. The helpers
 * are public static so other tests can call them; MainActivityMarkupTest uses find. open builds
 * the activity, then loaded runs AppStart.runFor in steps until the loading thread sets
 * readyToOpen. Views are found by walking the view tree depth first, dialogs through ShadowDialog,
 * and popups as the last of AppStart.rootViews.
 */
package com.gardevik.drawingexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.editToolbar.ToolButton;
import com.gardevik.drawingexplorer.viewer.engine.GDottedLine2DSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer's jobs, each started as the file list or another app starts MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The toolbar's buttons from left to right, as ToolbarView adds them. */
    static final int PHOTO = 2, LAYERS = 3, LAYOUTS = 4, TOOLBOX = 5, SETTING = 6;

    /**
     * Each test starts server.BackendServer and sets up phone storage through AppStart before any
     * activity is built.
     */
    @Before
    public void phone() throws Exception {
        server.BackendServer.start();
        AppStart.phoneStorage();
    }

    /** A drawing file the user keeps on the phone; the engine stand-in reads any readable file. */
    public static File drawing(String name) throws Exception {
        // Files go in the plans folder of external storage, which is made if missing. The same
        // name writes over the same file, so a test can call drawing again for a path it already
        // made.
        File dir = new File(Environment.getExternalStorageDirectory(), "plans");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // These six ASCII bytes are the whole content; the tests need only a file that exists
            // and can be read.
            out.write("AC1027".getBytes());
        }
        return file;
    }

    /** The intent app/files/FileOperationPopup starts the viewer with. */
    public static Intent fromFileList(File drawing) {
        // The path is passed in the "filepath" extra, with "isOpenLineType" set to false.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("filepath", drawing.getPath()).putExtra("isOpenLineType", false);
    }

    public static MainActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; loaded then waits for the
        // drawing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        loaded(activity);
        return activity;
    }

    /** Waits for the loading thread, then runs what it posted to the screen. */
    public static void loaded(MainActivity activity) throws Exception {
        // Runs 200 ms first, then up to 100 steps of 100 ms while readyToOpen is false, about ten
        // seconds at most, then 200 ms more so that what the loading thread posted gets run. If
        // the drawing never loads, the method returns after the cap and the assertions that follow
        // fail.
        AppStart.runFor(200);
        for (int i = 0; i < 100 && !activity.readyToOpen; i++) AppStart.runFor(100);
        AppStart.runFor(200);
    }

    public static DrawingScene scene(MainActivity activity) {
        return activity.scene;
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.drawingName)).getText().toString();
    }

    public static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so only texts a
        // user could see are gathered.
        if (view.getVisibility() != View.VISIBLE) return out;
        // An empty TextView adds nothing. Texts are added parent first, then the children in child
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    public static List<String> dialogTexts() {
        // Collects the visible texts of the dialog ShadowDialog saw last, starting from its
        // window's decor view.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>());
    }

    /**
     * Walks depth first, each view before its children, and adds every view of the type to out in
     * that order. Indexes such as get(1) on the result depend on this order.
     */
    public static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    public static List<ToolButton> toolbar(MainActivity activity) {
        // All ToolButtons in the edit toolbar, in tree order. The class constants index the first
        // ones, and in these tests an open sub-bar's buttons follow from index 7.
        return find(activity.editToolbar, ToolButton.class, new ArrayList<ToolButton>());
    }

    /** A finger's tap on the drawing: down, up, then the double-tap timeout that confirms it. */
    public static void tap(View view, int x, int y) throws Exception {
        // Both events share the down time t, and the up event comes 50 ms after the down. The 500
        // ms run after them lets the tap be handled as a single tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.runFor(500);
    }

    @Test
    public void opensDrawingFromFileListAndFromAnotherApp() throws Exception {
        File plan = drawing("ground floor.dwg");
        // The title is the file name without its extension. The main view sits in viewContainer,
        // the scene holds the file's path, and the loading dialog is closed.
        MainActivity activity = open(fromFileList(plan));
        assertEquals("ground floor", title(activity));
        assertSame(activity.viewContainer, activity.mainView.getParent());
        assertEquals(plan.getPath(), activity.scene.getDrawingPath());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // An ACTION_VIEW intent with a file Uri, as another app would send it, opens the same path
        // under the same title.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(plan), RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity other = open(view);
        assertEquals("ground floor", title(other));
        assertEquals(plan.getPath(), other.scene.getDrawingPath());
        // The back-to-default button finishes the activity.
        other.findViewById(R.id.btnBackToDefault).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aDrawingWhoseNameHasNoDotOpensUnderItsWholeName() throws Exception {
        // With no dot in the name, the whole name becomes the title.
        MainActivity activity = open(fromFileList(drawing("plan")));
        assertEquals("plan", title(activity));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingDrawingShowsTheErrorAndClosesTheViewer() throws Exception {
        // gone.dwg is never written, though its folder exists. The viewer shows unvalidDrawing
        // with an OK button, and OK finishes it.
        MainActivity activity = open(fromFileList(new File(drawing("a.dwg").getParent(), "gone.dwg")));
        assertEquals(Arrays.asList(activity.getString(R.string.unvalidDrawing), activity.getString(R.string.ok)), dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        AppStart.runFor(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mainMenuAndTopButtonsChangeTheView() throws Exception {
        MainActivity activity = open(fromFileList(drawing("plan.dwg")));
        ImageView lineWidth = (ImageView) activity.findViewById(R.id.ivLineWidth);
        assertEquals(R.drawable.linewidth_hide, shadowOf(lineWidth.getDrawable()).getCreatedFromResId());
        toolbar(activity).get(PHOTO).performClick();
        // The photo button makes tool index 5 current.
        assertEquals(5, activity.mainView.getToolManager().getCurrentTool().getIndex());

        activity.findViewById(R.id.btnOpenMenu).performClick();
        assertTrue(activity.optionsMenu.isShowing());
        // Zoom all closes the menu and returns to tool index 1.
        activity.optionsMenu.getContentView().findViewById(R.id.btnZoomAll).performClick();
        assertFalse(activity.optionsMenu.isShowing());
        assertEquals(1, activity.mainView.getToolManager().getCurrentTool().getIndex());

        activity.findViewById(R.id.btnOpenMenu).performClick();
        activity.optionsMenu.getContentView().findViewById(R.id.btnRegen).performClick();
        // Regen shows beginRegen while it runs, and the dialog has closed within 300 ms.
        assertTrue(dialogTexts().contains(activity.getString(R.string.beginRegen)));
        AppStart.runFor(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.btnOpenMenu).performClick();
        activity.optionsMenu.getContentView().findViewById(R.id.btnConverScreenOri).performClick();
        // The chosen orientation is kept: after onPause, a newly opened viewer also starts in
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onPause();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, open(fromFileList(drawing("plan.dwg"))).getRequestedOrientation());

        // Full screen hides the toolbar and the title bar. Back then brings them back and consumes
        // the key, so the activity does not finish.
        activity.findViewById(R.id.ibtnFullScreen).performClick();
        assertEquals(View.GONE, activity.editToolbar.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainTitleBar).getVisibility());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, activity.editToolbar.getVisibility());
        assertFalse(activity.isFinishing());

        // Each click flips the line-width display and swaps the icon; turning it on also shows the
        // showLineWidth toast.
        lineWidth.performClick();
        assertTrue(activity.scene.shouldDisplayLineWidth());
        assertEquals(R.drawable.linewidth_show, shadowOf(lineWidth.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.showLineWidth), ShadowToast.getTextOfLatestToast());
        lineWidth.performClick();
        assertFalse(activity.scene.shouldDisplayLineWidth());
        assertEquals(R.drawable.linewidth_hide, shadowOf(lineWidth.getDrawable()).getCreatedFromResId());
    }

    /** Opens another drawing the way the viewer's drawing list does: its local file picker. */
    public static void openAnother(MainActivity activity, String name) throws Exception {
        // Opens the drawing list, then its local file picker, and clicks every row whose text ends
        // with name. loaded then waits for that drawing to open.
        activity.findViewById(R.id.ivMultiDrawing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenLocalFile).performClick();
        AppStart.runFor(200);
        // The picker's first ListView holds the file paths as Strings.
        ListView files = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        for (int i = 0; i < files.getCount(); i++) {
            if (((String) files.getItemAtPosition(i)).endsWith(name)) files.performItemClick(null, i, i);
        }
        loaded(activity);
    }

    @Test
    public void doubleViewShowsTwoChosenDrawingsEachWithItsMenu() throws Exception {
        MainActivity activity = open(fromFileList(drawing("alpha.dwg")));
        drawing("beta.dwg");
        drawing("gamma.dwg");
        // Opening beta makes it current; asking for beta a second time is refused with
        // selectDrawingIsOpened.
        openAnother(activity, "beta.dwg");
        assertEquals("beta", title(activity));
        openAnother(activity, "beta.dwg");
        assertEquals(activity.getString(R.string.selectDrawingIsOpened), dialogTexts().get(0));
        ShadowDialog.getLatestDialog().dismiss();
        openAnother(activity, "gamma.dwg");
        // Three open drawings is the limit: a fourth attempt gets maxDrawingOpened before any
        // picker shows.
        assertEquals(3, activity.openViews.size());
        activity.findViewById(R.id.ivMultiDrawing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOpenLocalFile).performClick();
        assertEquals(activity.getString(R.string.maxDrawingOpened), dialogTexts().get(0));
        ShadowDialog.getLatestDialog().dismiss();
        // Behind that message, the second-to-last dialog shown is the drawing list. Its row 1 is
        // beta, which becomes current again.
        ListView open = find(ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).getWindow().getDecorView(),
                ListView.class, new ArrayList<ListView>()).get(0);
        open.performItemClick(null, 1, 1);
        AppStart.runFor(100);
        assertEquals("beta", title(activity));

        activity.findViewById(R.id.ivMultiDrawing).performClick();
        AppStart.runFor(100);
        // Double mode lists every open drawing. Rows 0 and 2, alpha and gamma, are picked, and OK
        // puts them in the top and bottom views.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDoubleMode).performClick();
        AppStart.runFor(100);
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(texts(select.getWindow().getDecorView(), new ArrayList<String>()).containsAll(Arrays.asList("alpha.dwg", "beta.dwg", "gamma.dwg")));
        ListView drawings = find(select.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
        drawings.performItemClick(drawings.getChildAt(0), 0, 0);
        drawings.performItemClick(drawings.getChildAt(2), 2, 2);
        select.findViewById(R.id.btnOK).performClick();
        AppStart.runFor(300);

        // The double layout replaces the single one, and each chosen view sits in its own
        // container, in the order picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doubleViewLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewLayout).getVisibility());
        assertSame(activity.openViews.get(0), activity.topView);
        assertSame(activity.openViews.get(2), activity.bottomView);
        assertSame(activity.findViewById(R.id.topViewLayout), activity.topView.getParent());
        assertSame(activity.findViewById(R.id.bottomViewLayout), activity.bottomView.getParent());

        // Each half's menu names its own drawing.
        activity.findViewById(R.id.ivBottomViewMenu).performClick();
        assertTrue(dialogTexts().contains("gamma.dwg"));
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.ivTopViewMenu).performClick();
        assertTrue(dialogTexts().contains("alpha.dwg"));

        // Back leaves double view for the single one, showing alpha, the top drawing, without
        // finishing.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewLayout).getVisibility());
        assertEquals("alpha", title(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void layersSwitchOffAndOnAndLayoutsListTheModel() throws Exception {
        MainActivity activity = open(fromFileList(drawing("plan.dwg")));
        // The layer tools' buttons follow the toolbar's own. Button 7 lists the layers, 8 closes a
        // picked layer, and 10 restores them.
        toolbar(activity).get(LAYERS).performClick();
        List<ToolButton> layerTools = toolbar(activity);
        layerTools.get(7).performClick();
        AppStart.runFor(100);
        ListView layers = find(activity.editToolbar, ListView.class, new ArrayList<ListView>()).get(0);
        // The scene has one layer, named "0"; each click on its row flips its visibility, off and
        // then on.
        assertEquals(1, layers.getCount());
        assertTrue(texts(layers, new ArrayList<String>()).contains("0"));
        layers.performItemClick(layers.getChildAt(0), 0, 0);
        assertFalse(activity.scene.getLayerData(0).isVisible);
        layers.performItemClick(layers.getChildAt(0), 0, 0);
        assertTrue(activity.scene.getLayerData(0).isVisible);
        AppStart.runFor(100);
        // Restore brings back the layers as they were when the layer tools opened.
        layers.performItemClick(layers.getChildAt(0), 0, 0);
        layerTools.get(10).performClick();
        assertTrue(activity.scene.getLayerData(0).isVisible);
        assertEquals(activity.getString(R.string.restoreLayerState), ShadowToast.getTextOfLatestToast());

        // Closing a layer by picking it is a VIP function: logged out, the app asks to log in.
        layerTools.get(8).performClick();
        assertTrue(dialogTexts().contains(activity.getString(R.string.vipNeedLogin)));
        ShadowDialog.getLatestDialog().dismiss();

        // The layouts list shows only Model, and picking it keeps layout 0 current.
        toolbar(activity).get(LAYOUTS).performClick();
        AppStart.runFor(100);
        ListView layouts = find(activity.editToolbar, ListView.class, new ArrayList<ListView>()).get(0);
        assertEquals(Arrays.asList("Model"), texts(layouts, new ArrayList<String>()));
        layouts.performItemClick(layouts.getChildAt(0), 0, 0);
        assertEquals(0, activity.scene.getCurrentLayoutIndex());
    }

    @Test
    public void broadcastsOfTheToolsReachTheToolbarAndMessageBar() throws Exception {
        MainActivity activity = open(fromFileList(drawing("plan.dwg")));
        // A cmdMessagechange broadcast with a string resource in MessageStr shows the message bar
        // with that text; the same broadcast without the extra hides the bar.
        activity.sendBroadcast(new Intent("com.Android.drawingviewer.cmdMessagechange").putExtra("MessageStr", R.string.cameraprompt));
        AppStart.runFor(100);
        assertEquals(View.VISIBLE, activity.cmdMessageBar.getVisibility());
        assertEquals(activity.getString(R.string.cameraprompt), activity.cmdMessageView.getText().toString());
        activity.sendBroadcast(new Intent("com.Android.drawingviewer.cmdMessagechange"));
        AppStart.runFor(100);
        assertEquals(View.GONE, activity.cmdMessageBar.getVisibility());

        toolbar(activity).get(LAYOUTS).performClick();
        // The HintText of a toolbarHintChange broadcast appears among the open sub-bar's texts.
        activity.sendBroadcast(new Intent("com.gardevik.drawingviewer.toolbarHintChange").putExtra("HintText", "Pick a layer"));
        AppStart.runFor(100);
        assertTrue(texts(activity.editToolbar, new ArrayList<String>()).contains("Pick a layer"));
        toolbar(activity).get(PHOTO).performClick();
        // layoutchange returns to tool 1, even with the photo tool picked, and closesubview closes
        // the sub-bar.
        activity.sendBroadcast(new Intent("com.Android.drawingviewer.layoutchange"));
        AppStart.runFor(100);
        assertEquals(1, activity.mainView.getToolManager().getCurrentTool().getIndex());
        activity.sendBroadcast(new Intent("com.Android.drawingviewer.closesubview"));
        AppStart.runFor(100);
        assertFalse(activity.editToolbar.hasSubView());

        // The first comment ever added shows the comment guide once.
        activity.sendBroadcast(new Intent("com.gardevik.drawingviewer.commentAdd"));
        AppStart.runFor(100);
        assertEquals(com.gardevik.drawingexplorer.activity.CommentPromptViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second commentAdd starts nothing: the guide opens only for the first.
        activity.sendBroadcast(new Intent("com.gardevik.drawingviewer.commentAdd"));
        AppStart.runFor(100);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textFinderSearchesTheDrawingAndAnswersAnEmptySearch() throws Exception {
        MainActivity activity = open(fromFileList(drawing("plan.dwg")));
        activity.findViewById(R.id.btnTextFinder).performClick();
        EditText keyword = (EditText) activity.findViewById(R.id.etKeyword);
        // Setting the text searches at once. The result row appears with 0/0, and list and next
        // are both disabled because nothing matched.
        keyword.setText("door");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultLayout).getVisibility());
        // The engine stand-in's scene holds no text, so nothing is found.
        assertEquals("0/0", ((TextView) activity.findViewById(R.id.tvCurrentIndex)).getText().toString());
        assertFalse(activity.findViewById(R.id.btnShowOrHideList).isEnabled());
        assertFalse(activity.findViewById(R.id.btnNext).isEnabled());

        // A blank keyword hides the results instead of searching.
        keyword.setText("  ");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.resultLayout).getVisibility());
        assertEquals("0/0", ((TextView) activity.findViewById(R.id.tvCurrentIndex)).getText().toString());

        // Whole word is a VIP function: logged out, the app asks to log in and the option stays off.
        activity.findViewById(R.id.llWholeWord).performClick();
        assertTrue(dialogTexts().contains(activity.getString(R.string.vipNeedLogin)));
        TextFinderView finder = find(activity.getWindow().getDecorView(), TextFinderView.class, new ArrayList<TextFinderView>()).get(0);
        // wholeWord is read after the login request, and it stays false.
        assertFalse(finder.wholeWord);

        // Closing removes the finder's views, so etKeyword is no longer found.
        activity.findViewById(R.id.btnClose).performClick();
        assertFalse(finder.isOpen());
        assertEquals(null, activity.findViewById(R.id.etKeyword));
    }

    /** Puts a photo comment at x, y: the photo tool, a tap, "pick photo" and a picture file. */
    public static void addPhoto(MainActivity activity, int x, int y) throws Exception {
        // Writes a 40x30 PNG filled with one colour to DCIM/crack.png in external storage; each
        // call writes over the same file.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/crack.png");
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        toolbar(activity).get(PHOTO).performClick();
        AppStart.runFor(100);
        // The photo tool shows cameraprompt in the message bar before the tap that places the
        // comment.
        assertEquals(activity.getString(R.string.cameraprompt), activity.cmdMessageView.getText().toString());
        tap(activity.mainView, x, y);

        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 1 of the source dialog is pick_photo. Its intent must be ACTION_GET_CONTENT with
        // return-data true, and it is answered with the picture's file Uri.
        assertEquals(activity.getString(R.string.pick_photo), source.getListView().getItemAtPosition(1));
        source.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra("return-data", false));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppStart.runFor(200);
    }

    @Test
    public void photoFromAFileIsAddedListedViewedAndDeleted() throws Exception {
        MainActivity activity = open(fromFileList(drawing("site.dwg")));
        addPhoto(activity, 100, 150);

        // The picture is copied into the scene's photo folder, and the photo popup, the last root
        // view, lists it as its only item.
        File photoDir = new File(activity.scene.getPhotoPath());
        assertEquals(1, photoDir.list().length);
        View popup = AppStart.rootViews().get(AppStart.rootViews().size() - 1);
        android.widget.GridView grid = (android.widget.GridView) popup.findViewById(R.id.photolist);
        assertEquals(1, grid.getCount());
        assertTrue(activity.scene.renderScene().hasEntities());

        // Clicking a thumbnail shows the large view and hides the grid; deleting then removes both
        // the file and the grid entry.
        grid.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.photoView).getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        popup.findViewById(R.id.btnDeletePhoto).performClick();
        assertEquals(0, photoDir.list().length);
        assertEquals(0, grid.getCount());
    }

    @Test
    public void deletingAPhotoAfterOneWhoseFileIsGoneDeletesTheShownOne() throws Exception {
        DrawingScreen screen = DrawingScreen.open(drawing("yard.dwg"));
        MainActivity activity = screen.activity;
        addPhoto(activity, 100, 150);
        Thread.sleep(1100); // a photo is named after the second it was taken in
        // btnadd in the open popup starts a second pick, answered with the same picture, so the
        // comment now lists two names.
        AppStart.rootViews().get(AppStart.rootViews().size() - 1).findViewById(R.id.btnadd).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/crack.png");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppStart.runFor(200);
        List<String> names = screen.comment(com.gardevik.drawingexplorer.viewer.drawing.TextBlock.class).getLines();
        assertEquals(2, names.size());
        String first = names.get(0), second = names.get(1);
        // The popup held in the current tool's cameraCapture field is dismissed before the tap
        // below opens it again.
        File photoDir = new File(activity.scene.getPhotoPath());
        ((PhotoPopupWindow) org.robolectric.util.ReflectionHelpers.getField(
                activity.mainView.getToolManager().getCurrentTool(), "cameraCapture")).dismiss();

        // The first photo's file is gone, so the comment shows only the second.
        assertTrue(new File(photoDir, first).delete());
        // With the first file deleted, the popup from this tap lists only the second photo.
        // Deleting the one shown removes the second's file, and names, the comment's own list,
        // then holds only the first name.
        tap(activity.mainView, 100, 150);
        View popup = AppStart.rootViews().get(AppStart.rootViews().size() - 1);
        android.widget.GridView grid = (android.widget.GridView) popup.findViewById(R.id.photolist);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        popup.findViewById(R.id.btnDeletePhoto).performClick();
        assertFalse(new File(photoDir, second).exists());
        assertEquals(Arrays.asList(first), names);
    }

    @Test
    public void anInterruptedRecordPermissionRequestStartsNoRecorder() throws Exception {
        DrawingScreen screen = DrawingScreen.open(drawing("yard.dwg"));
        // Without RECORD_AUDIO granted, a tap with the audio tool asks for it.
        screen.pick(DrawingScreen.EDITOR, MainActivityMarkupTest.AUDIO);
        screen.tap(200, 200);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.RECORD_AUDIO"), Arrays.asList(request.requestedPermissions));
        // The permission request appears as a started-for-result entry that carries the same
        // request code.
        assertEquals(request.requestCode, shadowOf(screen.activity).getNextStartedActivityForResult().requestCode);
        // The platform answers an interrupted request with empty arrays.
        screen.activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        AppStart.runFor(100);
        // After empty result arrays no recorder is started, and the request_record_tips dialog
        // shows.
        assertEquals(null, shadowOf(screen.activity).getNextStartedActivityForResult());
        assertTrue(dialogTexts().contains(screen.activity.getString(R.string.request_record_tips)));
    }

    @Test
    public void toolboxEntriesOpenWhatTheyNameAndVipOnesAskToLogIn() throws Exception {
        MainActivity activity = open(fromFileList(drawing("plan.dwg")));
        toolbar(activity).get(TOOLBOX).performClick();
        // The four toolbox entries, in order: text finder, text extraction, viewpoints and comment
        // package.
        List<ToolButton> box = toolbar(activity).subList(7, 11);

        box.get(0).performClick();
        assertEquals(1, find(activity.getWindow().getDecorView(), TextFinderView.class, new ArrayList<TextFinderView>()).size());

        box.get(1).performClick();
        assertTrue(dialogTexts().contains(activity.getString(R.string.vipNeedLogin)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of the login request starts VipinformationActivity.
        AppStart.runFor(100);
        assertEquals(com.gardevik.drawingexplorer.account.VipinformationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The viewpoints entry explains itself once, then asks for the VIP function.
        box.get(2).performClick();
        // The first click shows viewpointPrompt with an OK button, and OK goes on to the login
        // request; the second click goes straight to it.
        assertEquals(Arrays.asList(activity.getString(R.string.viewpointPrompt), activity.getString(R.string.ok)), dialogTexts());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        AppStart.runFor(100);
        assertTrue(dialogTexts().contains(activity.getString(R.string.vipNeedLogin)));
        ShadowDialog.getLatestDialog().dismiss();
        box.get(2).performClick();
        assertTrue(dialogTexts().contains(activity.getString(R.string.vipNeedLogin)));
        ShadowDialog.getLatestDialog().dismiss();

        // A drawing without comments has nothing to put in a package.
        box.get(3).performClick();
        // With no comments, the package entry answers neednotExport with OK.
        assertEquals(Arrays.asList(activity.getString(R.string.neednotExport), activity.getString(R.string.ok)), dialogTexts());
        ShadowDialog.getLatestDialog().dismiss();

        // Signed in, the function check goes to an address the native library hides: no answer, no VIP.
        ((GApplication) RuntimeEnvironment.getApplication()).saveLoginInfo("42", "alice", "{}", "1", "token-42");
        ((GApplication) RuntimeEnvironment.getApplication()).onCreate();
        // After login info is saved and the application's onCreate runs again, the viewpoints
        // entry asks the network for an answer. None comes, and within 500 ms network_has_problem
        // shows.
        box.get(2).performClick();
        AppStart.runFor(500);
        assertTrue(dialogTexts().contains(activity.getString(R.string.network_has_problem)));
    }

    @Test
    public void settingsChangeTheSceneAndTheAreaUnitIsKeptForTheDrawing() throws Exception {
        File plan = drawing("plan.dwg");
        MainActivity activity = open(fromFileList(plan));
        // Settings opens as a popup, the last root view. Its button stays checked and the colour
        // tab is shown.
        toolbar(activity).get(SETTING).performClick();
        AppStart.runFor(100);
        View settings = AppStart.rootViews().get(AppStart.rootViews().size() - 1);
        assertTrue(toolbar(activity).get(SETTING).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tabColor).getVisibility());

        // White background and pure colours turn those scene flags off; colour swatch 1 sets the
        // background to 0xFF39C779.
        settings.findViewById(R.id.rbWhite).performClick();
        assertFalse(activity.scene.isBlackBackground());
        settings.findViewById(R.id.rbPure).performClick();
        assertFalse(activity.scene.isColorful2());
        View colors = settings.findViewById(R.id.colorView);
        find(colors, android.widget.ImageView.class, new ArrayList<android.widget.ImageView>()).get(1).performClick();
        assertEquals(0xFF39C779, activity.scene.renderScene().getBackgroundColor());

        // The unit button swaps the colour tab for the unit tab, where rbActual is checked at
        // first. Picking rbSquare turns off isShowHidden.
        settings.findViewById(R.id.btnUnit).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tabUnit).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.tabColor).getVisibility());
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.rbActual)).isChecked());
        settings.findViewById(R.id.rbSquare).performClick();
        assertFalse(activity.scene.renderScene().isShowHidden());

        // A second viewer on the same file starts with that setting, and with rbSquare checked, so
        // the choice is kept for the drawing.
        MainActivity again = open(fromFileList(plan));
        assertFalse(again.scene.renderScene().isShowHidden());
        toolbar(again).get(SETTING).performClick();
        View reopened = AppStart.rootViews().get(AppStart.rootViews().size() - 1);
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.rbSquare)).isChecked());
    }

    @Test
    public void aHiddenDottedLineDrawsNothing() throws Exception {
        List<String> calls = new ArrayList<String>();
        // The GL10 proxy records the name of every method called on it and returns null, so the
        // test sees exactly which GL calls Draw makes.
        GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> { calls.add(method.getName()); return null; });
        GDottedLine2DSceneObj line = new GDottedLine2DSceneObj(new GLine2d(new GVector2d(0, 0), new GVector2d(100, 0)));
        line.SetVisible(false);
        // While hidden, Draw makes no GL call at all; once visible, it reaches glDrawArrays.
        line.Draw(gl, 1, true);
        assertEquals(new ArrayList<String>(), calls);
        line.SetVisible(true);
        line.Draw(gl, 1, true);
        assertTrue(calls.contains("glDrawArrays"));
    }

    /** Types into an input dialog and presses its OK. */
    public static void answer(Dialog input, String text) throws Exception {
        ((EditText) input.findViewById(R.id.edtText)).setText(text);
        // The 100 ms run after OK lets the dialog's handling finish before the caller checks the
        // outcome.
        input.findViewById(R.id.btnOK).performClick();
        AppStart.runFor(100);
    }

    @Test
    public void viewpointsAreSavedListedRenamedRestoredAndDeleted() throws Exception {
        File plan = drawing("hall.dwg");
        MainActivity activity = open(fromFileList(plan));
        toolbar(activity).get(TOOLBOX).performClick();
        // The viewpoints panel is a VIP function; this begins where the granted answer opens it.
        toolbar(activity).get(9).setChecked(true);
        // A drawing with no saved viewpoints shows an empty list, not even the Model group.
        AppStart.runFor(100);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) activity.findViewById(R.id.lvViewpoints);
        assertEquals(0, list.getCount());

        activity.findViewById(R.id.btnAddViewpoint).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The name field starts as viewPoint followed by 1.
        assertEquals(activity.getString(R.string.viewPoint) + "1", ((EditText) add.findViewById(R.id.edtText)).getText().toString());
        answer(add, "Entrance");
        assertFalse(add.isShowing());
        activity.findViewById(R.id.btnAddViewpoint).performClick();
        add = ShadowDialog.getLatestDialog();
        // The name has 29 characters, over the limit of 20 that viewpointNameTooLong shows, and
        // the add dialog stays open for the next answer.
        answer(add, "A name far longer than twenty");
        assertEquals(String.format(activity.getString(R.string.viewpointNameTooLong), 20), dialogTexts().get(0));
        ShadowDialog.getLatestDialog().dismiss();
        // A name already in use is refused, and a blank name keeps the dialog open; "Stairs" is
        // then accepted.
        answer(add, "Entrance");
        assertEquals(activity.getString(R.string.viewpointNameIsExisted), dialogTexts().get(0));
        ShadowDialog.getLatestDialog().dismiss();
        answer(add, "  ");
        assertTrue(add.isShowing());
        answer(add, "Stairs");
        assertFalse(add.isShowing());
        // Viewpoints are listed under the Model group in the order added, and each name is written
        // in quotes to hall.cvp in the drawing's viewpoint folder.
        assertEquals(Arrays.asList("Model", "Entrance", "Stairs"), texts(list, new ArrayList<String>()));
        File saved = new File(DrawingPaths.getVPointsSubdirectory(plan.getPath()), "hall.cvp");
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath())).contains("\"Stairs\""));

        // Row 2 is Stairs, and renaming it changes both the list and the file.
        list.getChildAt(2).findViewById(R.id.ivRename).performClick();
        answer(ShadowDialog.getLatestDialog(), "Upstairs");
        assertEquals(Arrays.asList("Model", "Entrance", "Upstairs"), texts(list, new ArrayList<String>()));
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath())).contains("\"Upstairs\""));

        // Restoring hands the saved camera back to the engine, whose stand-in keeps no camera.
        list.performItemClick(list.getChildAt(1), 1, 1);

        // Deleting asks first. Row 1, Entrance, goes first, then row 1 again, now Upstairs; with
        // the last viewpoint gone the list is empty and the file is deleted.
        list.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        AppStart.runFor(100);
        assertEquals(Arrays.asList("Model", "Upstairs"), texts(list, new ArrayList<String>()));
        list.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        AppStart.runFor(100);
        assertEquals(0, list.getCount());
        assertFalse(saved.exists());
    }

    @Test
    public void aMalformedViewpointGroupKeepsTheGroupsAfterIt() throws Exception {
        File plan = drawing("porch.dwg");
        File saved = new File(DrawingPaths.getVPointsSubdirectory(plan.getPath()), "porch.cvp");
        saved.getParentFile().mkdirs();
        // A group with one complete viewpoint, written after a group whose only param has a name
        // and no position.
        String group = "{\"layoutTag\":\"Model_Space\",\"params\":[{\"name\":\"Gate\",\"posx\":\"1\",\"posy\":\"2\",\"width\":\"3\",\"rotateAngle\":\"0\"}]}";
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(("{\"viewpoints\":[{\"layoutTag\":\"A1\",\"params\":[{\"name\":\"Old\"}]}," + group + "]}").getBytes());
        }
        MainActivity activity = open(fromFileList(plan));
        toolbar(activity).get(TOOLBOX).performClick();
        toolbar(activity).get(9).setChecked(true);
        AppStart.runFor(100);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) activity.findViewById(R.id.lvViewpoints);
        // The malformed group is dropped, and Gate is still listed under Model.
        assertEquals(Arrays.asList("Model", "Gate"), texts(list, new ArrayList<String>()));
    }

    @Test
    public void mainMenuHidesShowsAndClearsTheComments() throws Exception {
        MainActivity activity = open(fromFileList(drawing("site.dwg")));
        activity.findViewById(R.id.btnOpenMenu).performClick();
        // With no comments yet, the menu button only shows the noCommentInCurrentLayout toast.
        activity.optionsMenu.getContentView().findViewById(R.id.btnShowOrHideComments).performClick();
        assertEquals(activity.getString(R.string.noCommentInCurrentLayout), ShadowToast.getTextOfLatestToast());
        activity.optionsMenu.dismiss();

        addPhoto(activity, 100, 150);
        activity.findViewById(R.id.btnOpenMenu).performClick();
        View menu = activity.optionsMenu.getContentView();
        // The menu item's label follows the state: hidecomments while comments are shown,
        // showcomments while they are hidden.
        assertTrue(texts(menu, new ArrayList<String>()).contains(activity.getString(R.string.hidecomments)));
        menu.findViewById(R.id.btnShowOrHideComments).performClick();
        assertFalse(activity.scene.isLayerReady());
        activity.findViewById(R.id.btnOpenMenu).performClick();
        assertTrue(texts(menu, new ArrayList<String>()).contains(activity.getString(R.string.showcomments)));
        menu.findViewById(R.id.btnShowOrHideComments).performClick();
        assertTrue(activity.scene.isLayerReady());

        File photoDir = new File(activity.scene.getPhotoPath());
        assertEquals(1, photoDir.list().length);
        activity.findViewById(R.id.btnOpenMenu).performClick();
        // Clearing, once OK is pressed, removes the scene's entities and the photo files.
        menu.findViewById(R.id.btnClearComments).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertFalse(activity.scene.renderScene().hasEntities());
        assertEquals(0, photoDir.list().length);
    }
}
