/*
 * Checks JieYaActivity on zip, RAR and 7z archives of drawings, and on damaged or vanished input.
 * view() wraps a file in an ACTION_VIEW intent. openDrawingInside builds the extraction screen
 * from that intent, waits through extracted() for the browse intent it starts, then follows it
 * into LocaleFilesActivity and MainActivity. It finishes by opening the same archive again, which
 * relies on the first extraction having left its files in the rar directory. names() and click()
 * find rows by file name rather than by position.
 */
package com.gardevik.drawingexplorer.jieya;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.ExternalOpenSendAuthActivity;
import com.gardevik.drawingexplorer.fileManager.FileEntry;
import com.gardevik.drawingexplorer.fileManager.FreshPhone;
import com.gardevik.drawingexplorer.fileManager.LocaleFilesActivity;
import com.gardevik.drawingexplorer.viewer.serial.MessageDialog;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JieYaActivityTest {

    /**
     * The Download folder in this test's own shared storage, created fresh in each setUp.
     */
    File downloads;

    @Before
    public void phone() {
        // Clears the app's remembered storage root, so the rar directory is computed for this
        // test's storage.
        FreshPhone.start();
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
    }

    /** A zip of drawings is extracted into the app's folder, browsed there, and a drawing in it opens. */
    @Test
    public void zipIsExtractedAndItsDrawingOpens() throws Exception {
        File zip = new File(downloads, "plans.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"plans/hall.dwg", "plans/readme.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // substring(6, indexOf('.')) drops "plans/" and the extension: "plans/hall.dwg"
                // yields "hall". The extracted file must therefore read "AC1015 hall".
                out.write(("AC1015 " + name.substring(6, name.indexOf('.'))).getBytes());
            }
        }
        openDrawingInside(zip, view(zip));
    }

    /** A RAR archive goes the same way, through junrar. */
    @Test
    public void rarIsExtractedAndItsDrawingOpens() throws Exception {
        File rar = new File(downloads, "plans.rar");
        // No served package writes RAR: the archive is shipped (stored entries, RAR 4).
        Files.copy(new File("src/test/data/plans.rar").toPath(), rar.toPath());
        openDrawingInside(rar, view(rar));
    }

    /** A 7z shared from another app goes the same way, through commons-compress. */
    @Test
    public void sevenZipSharedFromAnotherAppIsExtractedAndItsDrawingOpens() throws Exception {
        File sevenZ = new File(downloads, "plans.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(sevenZ)) {
            for (String name : new String[]{"plans/hall.dwg", "plans/readme.txt"}) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(name);
                out.putArchiveEntry(entry);
                out.write(("AC1015 " + name.substring(6, name.indexOf('.'))).getBytes());
                out.closeArchiveEntry();
            }
        }
        byte[] bytes = Files.readAllBytes(sevenZ.toPath());
        // The resolver returns the archive's bytes for this Uri; no file on storage stands behind
        // it.
        Uri uri = Uri.parse("content://com.example.chat/files/plans.7z");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/x-7z-compressed").putExtra(Intent.EXTRA_STREAM, uri);
        // The send screen copies the stream to a file and starts JieYaActivity with that file's
        // path in "filefullPath". That path is then treated as the archive.
        Intent open = extracted(Robolectric.buildActivity(ExternalOpenSendAuthActivity.class, send).setup().get());
        assertEquals(JieYaActivity.class.getName(), open.getComponent().getClassName());
        openDrawingInside(new File(open.getStringExtra("filefullPath")), open);
    }

    void openDrawingInside(File archive, Intent open) throws Exception {
        JieYaActivity unpack = Robolectric.buildActivity(JieYaActivity.class, open).setup().get();
        assertEquals(archive.getName(), ((TextView) unpack.findViewById(R.id.zipfile_name)).getText().toString());
        // Extraction runs in the background, so this waits for the screen to start the browse
        // intent.
        Intent browse = extracted(unpack);
        assertTrue(unpack.isFinishing());
        // Every archive type is extracted into the same rar directory, keeping its inner "plans"
        // folder.
        assertEquals(DrawingPaths.getRarDirectory(), browse.getStringExtra("dirpath"));
        assertEquals("AC1015 hall", new String(Files.readAllBytes(new File(DrawingPaths.getRarDirectory(), "plans/hall.dwg").toPath())));

        LocaleFilesActivity files = Robolectric.buildActivity(LocaleFilesActivity.class, browse).setup().get();
        ListView list = files.findViewById(R.id.lvFileList);
        // Inside plans only hall.dwg is listed; readme.txt was extracted but is not shown.
        click(list, "plans");
        assertEquals(Arrays.asList("hall.dwg"), names(list));
        click(list, "hall.dwg");
        // The file list's click starts the viewer; that intent is used to build it.
        MainActivity viewer = Robolectric.buildActivity(MainActivity.class, shadowOf(files).getNextStartedActivity()).setup().get();
        // The viewer shows the drawing's name without its extension.
        assertEquals("hall", ((TextView) viewer.findViewById(R.id.drawingName)).getText().toString());

        // Opened again, the archive's folder is found: the user may open it directly, and sees it.
        unpack = Robolectric.buildActivity(JieYaActivity.class, view(archive)).setup().get();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(unpack.getString(R.string.uncompressDirExists),
                ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        // OK opens the existing plans folder instead of extracting again.
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(new File(DrawingPaths.getRarDirectory(), "plans").getPath(),
                shadowOf(unpack).getNextStartedActivity().getStringExtra("dirpath"));
    }

    /**
     * A damaged archive lists nothing: the app says so and extracts nothing. So for an archive
     * handed over as a content Uri that can no longer be opened (its file is gone).
     */
    @Test
    public void damagedArchiveGivesTheAppsMessage() throws Exception {
        // The same bytes are used under each extension; none is a valid archive of its kind, and
        // all three are rejected alike.
        for (String name : new String[]{"broken.zip", "broken.rar", "broken.7z"}) {
            File archive = new File(downloads, name);
            Files.write(archive.toPath(), "PK\3\4 not really an archive".getBytes());
            JieYaActivity unpack = Robolectric.buildActivity(JieYaActivity.class, view(archive)).setup().get();
            // The rejection shows File_Notexist, creates no progress dialog and starts nothing.
            assertEquals(unpack.getString(R.string.File_Notexist), ShadowToast.getTextOfLatestToast());
            assertNull(unpack.progressDialog);
            assertNull(shadowOf(unpack).getNextStartedActivity());
        }
        // A Uri from the app's provider for a file that was never written, so opening it fails.
        Uri gone = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.gardevik.drawingexplorer.cadreader.fileprovider", new File(downloads, "gone.zip"));
        JieYaActivity unpack = Robolectric.buildActivity(JieYaActivity.class, new Intent(Intent.ACTION_VIEW, gone)).setup().get();
        // A Uri that cannot be opened gives a different message from a damaged archive.
        assertEquals(unpack.getString(R.string.File_NotAssociation), ShadowToast.getTextOfLatestToast());
        assertNull(unpack.progressDialog);
        assertNull(shadowOf(unpack).getNextStartedActivity());
    }

    static Intent view(File archive) {
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(archive));
    }

    static Intent extracted(Activity unpack) throws Exception {
        Intent[] next = new Intent[1];
        // The one-slot array carries the intent out of the lambda, which cannot assign a local;
        // waitFor fails after about 10 s.
        FreshPhone.waitFor(() -> (next[0] = shadowOf(unpack).getNextStartedActivity()) != null);
        return next[0];
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(new File(((FileEntry) list.getAdapter().getItem(i)).getPath()).getName());
        }
        return names;
    }

    static void click(ListView list, String name) {
        // The position comes from the adapter's current order, so the test does not depend on how
        // the list is sorted.
        int position = names(list).indexOf(name);
        list.performItemClick(null, position, position);
    }
}
