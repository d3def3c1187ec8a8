/*
 * One end-to-end test of the drawing package, driven through the viewer's UI, its dialogs and
 * Robolectric shadows. It opens site.dwg, adds a photo and a voice note, and opens the export
 * dialog from the toolbar. The export button first meets the login prompt; exportTo is then called
 * directly to write a .kkf zip. The test checks the share chooser and the zip's entries. It then
 * copies the package into Download, opens it through ExternalOpenDwgAuthActivity, imports it as
 * "site copy", and checks that the copy has the drawing, photo and note. A second open of the same
 * package warns that the drawing name already exists.
 */
package com.gardevik.drawingexplorer.viewer.packageFile;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.gardevik.drawingexplorer.DrawingPaths;
import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.MainActivityTest;
import com.gardevik.drawingexplorer.MusicActivityTest;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.activity.ExternalOpenDwgAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import start.AppStart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportPackageDialogTest {

    @Test
    public void drawingWithCommentsPhotosAndVoiceNotesIsPackedAndImportedElsewhere() throws Exception {
        // The backend and the phone storage are prepared before the viewer is opened.
        server.BackendServer.start();
        AppStart.phoneStorage();
        MainActivity viewer = MainActivityTest.open(MainActivityTest.fromFileList(MainActivityTest.drawing("site.dwg")));
        MainActivityTest.addPhoto(viewer, 100, 150);
        // The photo is taken as the first entry of the scene's photo folder. This relies on the
        // folder holding only the photo added just above.
        File photo = new File(MainActivityTest.scene(viewer).getPhotoPath()).listFiles()[0];
        File note = MusicActivityTest.recordNote(viewer, 220, 300, 2000);

        // Toolbar buttons are pressed by index. The second press brings up the ExportPackageDialog
        // that the next line reads as the latest dialog.
        MainActivityTest.toolbar(viewer).get(5).performClick();
        MainActivityTest.toolbar(viewer).get(10).performClick();
        ExportPackageDialog export = (ExportPackageDialog) ShadowDialog.getLatestDialog();
        // The suggested package name is the drawing's name with .kkf in place of .dwg.
        assertEquals("site.kkf", ((EditText) export.findViewById(R.id.edtCrpName)).getText().toString());
        ((CheckBox) export.findViewById(R.id.cbMedia)).setChecked(true);
        // Exporting a local drawing is a VIP function: logged out, the app asks to log in.
        export.findViewById(R.id.btnExport).performClick();
        // While logged out, pressing export only shows the login prompt, so this prompt is
        // dismissed and no package is written at this point.
        assertTrue(MainActivityTest.dialogTexts().contains(viewer.getString(R.string.vipNeedLogin)));
        ShadowDialog.getLatestDialog().dismiss();

        // From here on as the granted answer goes on.
        File kkf = new File(DrawingPaths.getDataDirectory(), "kkfFiles/site.kkf");
        // The package is written straight to the kkfFiles folder of the data directory, without
        // going through the button.
        export.exportTo(kkf.getPath());
        assertFalse(export.isShowing());
        // Exporting closes the dialog and starts a chooser whose inner intent streams the package
        // as a file Uri.
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Uri.fromFile(kkf), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(kkf)) {
            for (ZipEntry entry : Collections.list(zip.entries())) entries.add(entry.getName());
        }
        // Entries are collected as names, and the list is the assertion message. The drawing and
        // its .gcrx file sit at the top level. The photo and the note are matched by file-name
        // suffix only, so their folder inside the zip is not fixed by this test.
        assertTrue(entries.toString(), entries.contains("site.dwg"));
        assertTrue(entries.toString(), entries.contains("site.dwg.gcrx"));
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith(photo.getName())));
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith(note.getName())));

        // Another phone gets the package from a chat app and opens it with the viewer.
        File received = new File(Environment.getExternalStorageDirectory(), "Download/site.kkf");
        // Files.copy needs the Download folder to exist, and it fails if the target already
        // exists.
        received.getParentFile().mkdirs();
        Files.copy(kkf.toPath(), received.toPath());
        // The opener is started with ACTION_VIEW on the copied file's Uri, the way another app
        // would hand over a received file.
        ExternalOpenDwgAuthActivity opener = Robolectric.buildActivity(ExternalOpenDwgAuthActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(received))).setup().get();
        AppStart.runFor(200);
        Dialog importing = ShadowDialog.getLatestDialog();
        assertTrue(importing instanceof ImportPackageDialog);
        ((EditText) importing.findViewById(R.id.edtDrawingName)).setText("site copy");
        importing.findViewById(R.id.btnImport).performClick();
        AppStart.runFor(200);
        Intent viewCopy = shadowOf(opener).getNextStartedActivity();
        // The started intent carries the new drawing's path in the "filepath" extra, and the file
        // name ends with the chosen name plus .dwg.
        String copyPath = viewCopy.getStringExtra("filepath");
        assertTrue(copyPath.endsWith("site copy.dwg"));

        MainActivity copy = MainActivityTest.open(viewCopy);
        assertEquals("site copy", MainActivityTest.title(copy));
        assertTrue(MainActivityTest.scene(copy).renderScene().hasEntities());
        // The photo and the note are compared byte for byte with files of the same names in the
        // copy's photo and voice folders.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(MainActivityTest.scene(copy).getPhotoPath(), photo.getName()).toPath()));
        assertArrayEquals(Files.readAllBytes(note.toPath()), Files.readAllBytes(new File(MainActivityTest.scene(copy).getVoicePath(), note.getName()).toPath()));

        // Opened a second time, the package warns before the copy is overwritten.
        Robolectric.buildActivity(ExternalOpenDwgAuthActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(received))).setup();
        AppStart.runFor(200);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtDrawingName)).setText("site copy");
        // Typing the name that was already imported shows the DrawingExist message in the dialog's
        // tvMessage before any import is pressed.
        assertEquals(viewer.getString(R.string.DrawingExist),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
    }
}
