/*
 * Drives the file search screen end to end under Robolectric. Drawings are written into shared
 * storage, and the intent that the home screen's search button starts is captured and reused for
 * every rebuild of FileSearchActivity. Because the same intent is reused, what a rebuilt screen
 * shows must come from the search the app kept, not from the earlier activity. The search helper
 * types a keyword, clicks search and waits for the progress dialog to close. names() reads each
 * result's file name from the list adapter, and sorted() puts them in a fixed order for
 * comparison.
 */
package com.gardevik.drawingexplorer.fileManager;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.DefaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileSearchActivityTest {

    @Before
    public void phone() {
        // Resets the storage roots and the kept favourites, recent and search lists, so the first
        // screen has no search record.
        FreshPhone.start();
    }

    /**
     * Search from the home screen: drawings whose name holds the keyword (in any case) are listed
     * from every storage folder; the last search and its results are kept for the next visit and
     * replaced by the next search; a result opens in the viewer.
     */
    @Test
    public void searchListsDrawingsAndKeepsTheLastSearch() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Plans/Floor").mkdirs();
        // Two names hold "plan" in some case, one inside a subfolder. plan.txt also holds it but
        // must not be listed, and roof.dwg holds no "plan" at all.
        for (String name : new String[]{"Plans/Floor/Floor_PLAN.dwg", "Plans/site plan.dxf", "Plans/plan.txt", "roof.dwg"}) {
            Files.write(new File(storage, name).toPath(), "AC1015".getBytes());
        }
        DefaultActivity home = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        home.findViewById(R.id.btnSearch).performClick();
        // The click only records the start; the activity is built by hand from this intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        FileSearchActivity search = Robolectric.buildActivity(FileSearchActivity.class, intent).setup().get();
        TextView summary = search.findViewById(R.id.searchPath);
        assertEquals(search.getString(R.string.no_search_record), summary.getText().toString());

        // "Plan" matches Floor_PLAN.dwg and site plan.dxf regardless of case, giving the count 2
        // in both the toast and the summary.
        search(search, "Plan");
        assertEquals(Arrays.asList("Floor_PLAN.dwg", "site plan.dxf"), sorted(names(search)));
        assertEquals(search.getString(R.string.searchsuccess, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(search.getString(R.string.current_search_result, 2), summary.getText().toString());
        search.findViewById(R.id.btBack).performClick();

        search = Robolectric.buildActivity(FileSearchActivity.class, intent).setup().get();
        // The keyword comes back lower-cased: "Plan" was typed and "plan" is restored.
        assertEquals("plan", ((EditText) search.findViewById(R.id.editKeyWord)).getText().toString());
        assertEquals(Arrays.asList("Floor_PLAN.dwg", "site plan.dxf"), sorted(names(search)));
        // A rebuilt screen labels the kept results as the last search rather than the current one.
        assertEquals(search.getString(R.string.last_search_result, 2),
                ((TextView) search.findViewById(R.id.searchPath)).getText().toString());

        // A new search replaces the kept one, which the last rebuild below confirms by showing
        // only roof.dwg.
        search(search, "roof");
        assertEquals(Arrays.asList("roof.dwg"), names(search));
        ListView results = search.findViewById(R.id.lvFiles);
        // Position 0 is the only row; no view is needed for the click.
        results.performItemClick(null, 0, 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The viewer receives the absolute path in the "filepath" extra.
        assertEquals(new File(storage, "roof.dwg").getAbsolutePath(), open.getStringExtra("filepath"));

        search = Robolectric.buildActivity(FileSearchActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("roof.dwg"), names(search));
    }

    static void search(FileSearchActivity search, String keyword) throws Exception {
        ((EditText) search.findViewById(R.id.editKeyWord)).setText(keyword);
        search.findViewById(R.id.btSearch).performClick();
        // The search finishes off the main thread, so the list is read only after the dialog stops
        // showing; waitFor fails after about 10 s.
        FreshPhone.waitFor(() -> !search.progressDialog.isShowing());
    }

    static List<String> names(FileSearchActivity search) {
        ListView list = search.findViewById(R.id.lvFiles);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the last path segment is compared, so the storage root does not enter the
            // assertions.
            names.add(new File(((FileEntry) list.getAdapter().getItem(i)).getPath()).getName());
        }
        return names;
    }

    static List<String> sorted(List<String> names) {
        // A null comparator sorts in natural String order, in place, which puts uppercase first:
        // "Floor_PLAN.dwg" comes before "site plan.dxf".
        names.sort(null);
        return names;
    }
}
