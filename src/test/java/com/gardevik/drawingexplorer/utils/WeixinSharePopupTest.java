/*
 * These tests show two popups on a bare Robolectric activity and tap their list rows through
 * clickRow. They then check what each tap produced, which is either the latest toast text or the
 * chooser intent the activity was asked to start. The first popup is the file manager's options
 * popup for a drawing file; the second is the app's own WeChat share popup. setUp runs
 * AppStart.phoneStorage before it builds the activity, so each test gets a new activity created
 * after that call.
 */
package com.gardevik.drawingexplorer.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.gardevik.drawingexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.files.FileOptionsPopup;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: a drawing or the app shared; each target answers as its stand-in does. */
@RunWith(RobolectricTestRunner.class)
public class WeixinSharePopupTest {

    /**
     * A new instance is built in setUp for each test, and both popups use its decor view as their
     * anchor.
     */
    Activity activity;

    @Before
    public void setUp() {
        AppStart.phoneStorage();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the row's view from the adapter and passes it to performItemClick together with the
     * adapter's item id. The list's click listener therefore gets the same view, position and id
     * as a real tap, without any layout or measuring pass.
     */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The file manager's share: WeChat is not installed; the system share sheet gets the file. */
    @Test
    public void drawingGoesToShareSheetAndWeChatIsMissing() throws Exception {
        // A four-byte file in external storage, written so that the share has a real file behind
        // its Uri.
        File drawing = new File(Environment.getExternalStorageDirectory(), "plan.dwg");
        try (FileOutputStream out = new FileOutputStream(drawing)) {
            out.write(new byte[]{'A', 'C', '1', '0'});
        }
        View anchor = activity.getWindow().getDecorView();
        FileOptionsPopup options = new FileOptionsPopup(activity, anchor);
        options.setFilePath(drawing.getPath());
        options.showAtAnchor();
        ListView rows = options.getContentView().findViewById(R.id.optionsList);

        // Row 0 is WeChat. Without WeChat installed, the only effect checked is the not-installed
        // toast.
        clickRow(rows, 0);
        assertEquals(activity.getString(R.string.share_weixin_not_installed), ShadowToast.getTextOfLatestToast());

        // The popup is shown again before the second choice. rows still points at the list from
        // the first getContentView lookup.
        options.showAtAnchor();
        clickRow(rows, 1);
        // The share is wrapped in a chooser. The inner ACTION_SEND carries the drawing as a file
        // Uri built from its path, so the assertion compares against Uri.fromFile of the same
        // file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(drawing), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The app's WeChat share lists chat and moments; without WeChat each answers so and stays open. */
    @Test
    public void appShareAnswersWeChatNotInstalled() {
        WeixinSharePopup popup = new WeixinSharePopup(activity, activity.getWindow().getDecorView());
        popup.showAtCenter();
        ListView rows = popup.getContentView().findViewById(R.id.lvFunctions);
        // There are exactly two rows, chat and moments, so position 1 is the last row.
        assertEquals(2, rows.getAdapter().getCount());
        clickRow(rows, 1);
        assertEquals(activity.getString(R.string.weixin_uninstalled), ShadowToast.getTextOfLatestToast());
        // The not-installed answer is only a toast, and the popup remains showing after it.
        assertTrue(popup.isShowing());
    }
}
