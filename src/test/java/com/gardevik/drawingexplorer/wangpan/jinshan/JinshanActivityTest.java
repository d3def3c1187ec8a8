/*
 * These tests cover the cloud-drive file browser, JinshanActivity. Before each test a fresh phone
 * is set up with a plans/hall.dwg tree under the app's sybedor_drive folder, and the tests expect
 * the drive listing to show what is written there. The access keys the activity needs are written
 * into the "prefs" shared preferences. Without them, the screen answers with a not-authorized
 * toast and an empty list. The helpers names, item and click look rows up in the list adapter by
 * their SybedorFileVO name, so tests can address rows by name rather than by position.
 */
package com.gardevik.drawingexplorer.wangpan.jinshan;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.WangpanActivity;
import com.gardevik.drawingexplorer.fileManager.FreshPhone;
import com.gardevik.drawingexplorer.wangpan.jinshan.util.Constant;
import com.gardevik.drawingexplorer.wangpan.jinshan.vo.SybedorFileVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JinshanActivityTest {

    /**
     * The drive's root folder. A test may add files here before it builds the activity.
     */
    File drive;

    @Before
    public void phone() throws Exception {
        FreshPhone.start();
        drive = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sybedor_drive");
        new File(drive, "plans").mkdirs();
        // The content is 11 bytes long; the download check later compares the local copy's length
        // with this string's length.
        Files.write(new File(drive, "plans/hall.dwg").toPath(), "AC1015 hall".getBytes());
    }

    /**
     * The cloud drive, signed in: its folder is listed, a drawing in it is downloaded into the
     * app's files on the user's yes, and then opens in the viewer.
     */
    @Test
    public void driveFolderIsListedAndADrawingDownloadedAndOpened() throws Exception {
        // Behind the drive's own sign-in page, which is not available here: its keys are kept.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
                .putString("ACCESS_KEY", "key").putString("ACCESS_SECRET", "secret")
                .putString("ACCESS_UID_NAME", "42").putString("ACCESS_AUTH_TYPE_NAME", "0").commit();
        // The activity is reached through WangpanActivity.openJinshan. Robolectric only records
        // the started intent, so JinshanActivity is built from that intent by hand.
        WangpanActivity drives = Robolectric.buildActivity(WangpanActivity.class).setup().get();
        drives.openJinshan(null);
        Intent intent = shadowOf(drives).getNextStartedActivity();
        JinshanActivity activity = Robolectric.buildActivity(JinshanActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.file_item_list_view);
        // The listing does not have to be ready when setup returns, so the test waits until the
        // adapter holds a row named plans.
        FreshPhone.waitFor(() -> names(list).contains("plans"));
        click(list, "plans");
        FreshPhone.waitFor(() -> names(list).contains("hall.dwg"));
        assertEquals("/plans/", ((TextView) activity.findViewById(R.id.tvFilePath)).getText().toString());

        // The first tap on a drawing that is not yet local asks whether to download it; the
        // positive button answers yes.
        click(list, "hall.dwg");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.wangpan_isdownload), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The local copy is expected under DOWNLOAD_DIR, followed by the uid 42 written to the
        // preferences above, followed by the drive path.
        File copy = new File(Constant.DOWNLOAD_DIR + "42/plans/hall.dwg");
        // Both conditions are awaited: the file has reached its full 11 bytes, and the row is
        // marked isDownload.
        FreshPhone.waitFor(() -> copy.length() == "AC1015 hall".length() && item(list, "hall.dwg").isDownload);

        // Once the drawing is downloaded, the same tap opens MainActivity with the local copy's
        // path instead of asking again.
        click(list, "hall.dwg");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(copy.getPath(), open.getStringExtra("filepath"));
    }

    /** A long press on a drawing offers the menu alone: no download question comes with it. */
    @Test
    public void aLongPressOnADrawingOffersTheMenuAlone() throws Exception {
        Files.write(new File(drive, "site.dwg").toPath(), "AC1015 site".getBytes());
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
                .putString("ACCESS_KEY", "key").putString("ACCESS_SECRET", "secret")
                .putString("ACCESS_UID_NAME", "42").putString("ACCESS_AUTH_TYPE_NAME", "0").commit();
        // Built without an intent, unlike the first test. The keys in the preferences are enough
        // for the listing to appear.
        JinshanActivity activity = Robolectric.buildActivity(JinshanActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.file_item_list_view);
        // The test also waits for the list to be enabled, because touches on a disabled list do
        // not reach its rows.
        FreshPhone.waitFor(() -> names(list).contains("site.dwg") && list.isEnabled());
        // Child views cover only the visible rows, so the adapter position is shifted by the first
        // visible position. For example, adapter position 3 with first visible position 0 is child
        // 3.
        View row = list.getChildAt(names(list).indexOf("site.dwg") - list.getFirstVisiblePosition());
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // DOWN and UP are sent at the row's centre with the same down time. The main looper is
        // idled for one second in between, which is longer than the long-press timeout, so the
        // gesture counts as a long press rather than a tap.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one dialog has been shown in this test, the item menu, and its first item is the
        // download entry.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(activity.getString(R.string.wangpan_dialog_download),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
    }

    /** Without the drive's sign-in the screen says it is not authorized and lists nothing. */
    @Test
    public void withoutSignInTheDriveIsNotListed() {
        JinshanActivity activity = Robolectric.buildActivity(JinshanActivity.class).setup().get();
        assertEquals(activity.getString(R.string.wangpan_jinshan_not_authen), ShadowToast.getTextOfLatestToast());
        // Without the keys, no rows are ever created in the list.
        assertEquals(0, ((ListView) activity.findViewById(R.id.file_item_list_view)).getChildCount());
    }

    /**
     * Returns the first adapter item with this name, or null when no item has it.
     */
    static SybedorFileVO item(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SybedorFileVO file = (SybedorFileVO) list.getAdapter().getItem(i);
            if (name.equals(file.name)) {
                return file;
            }
        }
        return null;
    }

    /**
     * Names are returned in adapter order, so indexOf on this list gives the adapter position.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SybedorFileVO) list.getAdapter().getItem(i)).name);
        }
        return names;
    }

    static void click(ListView list, String name) {
        int position = names(list).indexOf(name);
        // Clicks the row through the shadow by adapter position, with no touch events and no
        // visible child needed.
        shadowOf(list).performItemClick(position);
    }
}
