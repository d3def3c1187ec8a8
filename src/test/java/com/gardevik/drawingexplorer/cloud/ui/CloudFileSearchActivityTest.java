/*
 * Robolectric tests of searching cached cloud projects by name. openFromCloudTab builds the home
 * screen, switches to tab 1, clicks search and builds the search screen from the started intent,
 * so each test reaches the screen the way a user would. The first test searches, opens the hit and
 * then reopens search to find the last search kept; the second test checks a blank keyword.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.DefaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the cached cloud projects by name, from the cloud tab's search button. */
@RunWith(RobolectricTestRunner.class)
public class CloudFileSearchActivityTest {

    CloudFileSearchActivity openFromCloudTab() throws Exception {
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTab(1);
        home.findViewById(R.id.tabCloud).findViewById(R.id.ivSearch).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CloudFileSearchActivity.class, search).setup().get();
    }

    @Test
    public void findsDrawingsInEveryFolderAndKeepsTheLastSearch() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        // The downloaded path of drawing d2 in project p1 is what opening the result must pass on
        // to the viewer.
        String beam = CloudViewTest.downloaded("p1", "d2");
        CloudFileSearchActivity screen = openFromCloudTab();
        ((EditText) screen.findViewById(R.id.edtKeyWord)).setText(" BEAM ");
        screen.findViewById(R.id.ivSearch).performClick();
        TextView state = (TextView) screen.findViewById(R.id.tvSearchState);
        // The state is polled in up to 30 steps of 100 ms until it starts with "Current"; the
        // assert then fails showing whatever text the state has.
        for (int i = 0; i < 30 && !state.getText().toString().startsWith("Current"); i++) AppStart.runFor(100);
        assertEquals("Current search result: 1", state.getText().toString());
        ListView results = (ListView) screen.findViewById(R.id.lvFiles);
        assertEquals("Beam.dwg", ((CloudFileInfo) results.getAdapter().getItem(0)).name);

        // Clicking the hit starts MainActivity with the local path and the cloud file id as
        // extras.
        results.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(beam, viewer.getStringExtra("filepath"));
        assertEquals("d2", viewer.getStringExtra("cloudFileId"));

        // A second open of the search screen shows the trimmed, lower-case keyword and the result
        // count of the last search.
        CloudFileSearchActivity again = openFromCloudTab();
        assertEquals("beam", ((EditText) again.findViewById(R.id.edtKeyWord)).getText().toString());
        assertEquals("Last search result: 1", ((TextView) again.findViewById(R.id.tvSearchState)).getText().toString());
    }

    @Test
    public void anEmptyKeywordIsRefused() throws Exception {
        CloudViewTest.signInWithCachedProjects();
        CloudFileSearchActivity screen = openFromCloudTab();
        ((EditText) screen.findViewById(R.id.edtKeyWord)).setText("  ");
        screen.findViewById(R.id.ivSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Empty cloud file keyword",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
    }
}
