/*
 * Robolectric tests of the screens that receive files from other apps. offer serves fixed bytes
 * for a content Uri through Robolectric's content resolver and returns those bytes for later
 * comparison. handOver resolves the intent with the package manager and checks it reaches the
 * expected receiving screen. It then starts that screen and polls until it starts the next one,
 * which must be of the expected class while the receiver finishes. The tests compare the copied
 * file with the offered bytes, or check the message shown when a hand-over fails.
 */
package com.gardevik.drawingexplorer.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.MainActivity;
import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FreshPhone;
import com.gardevik.drawingexplorer.jieya.JieYaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Files handed over by another app: the manifest's intent filters route each to its screen, which
 * copies a content Uri's file into the app's storage and opens it in the screen it names.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalOpenAuthActivityTest {

    @Before
    public void phone() {
        // Each test starts on a fresh phone with storage writes allowed, since the receivers copy
        // into external storage.
        FreshPhone.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void drawingFromAnotherAppIsCopiedAndOpensInTheViewer() throws Exception {
        // The %20 in the Uri is decoded in the copy's name, which becomes "site plan.dwg".
        Uri uri = Uri.parse("content://com.example.mail/attachments/site%20plan.dwg");
        byte[] drawing = offer(uri, "AC1015 site plan");
        Intent open = handOver(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/acad"),
                ExternalOpenDwgAuthActivity.class, MainActivity.class);
        File copy = new File(open.getStringExtra("filepath"));
        assertEquals("site plan.dwg", copy.getName());
        // The copy is placed under external storage.
        assertTrue(copy.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        assertArrayEquals(drawing, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void archiveFromAnotherAppIsCopiedAndUnpacked() throws Exception {
        Uri uri = Uri.parse("content://com.example.mail/attachments/plans.zip");
        byte[] zip = offer(uri, "PK\3\4 plans");
        Intent open = handOver(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/zip"),
                ExternalOpenZipAuthActivity.class, JieYaActivity.class);
        // The unpacking screen gets the archive's name as "displayText" and the copy's path as
        // "filefullPath".
        assertEquals("plans.zip", open.getStringExtra("displayText"));
        assertArrayEquals(zip, Files.readAllBytes(new File(open.getStringExtra("filefullPath")).toPath()));
    }

    /**
     * The PDF opened while the home screen waits in the background is in its recent files when it
     * comes back and pauses again, and after the app restarts.
     */
    @Test
    public void pdfFromAnotherAppIsCopiedAndOpensInThePdfView() throws Exception {
        // The home screen is started and paused before the hand-over, then resumed and paused
        // again once the PDF view has been built.
        ActivityController<DefaultActivity> home = Robolectric.buildActivity(DefaultActivity.class).setup().pause();
        Uri uri = Uri.parse("content://com.example.mail/attachments/specs.pdf");
        byte[] pdf = offer(uri, "%PDF-1.4 specs");
        Intent open = handOver(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf"),
                ExternalOpenPDFAuthActivity.class, PDFFileViewActivity.class);
        assertArrayEquals(pdf, Files.readAllBytes(new File(open.getStringExtra("filepath")).toPath()));
        // The PDF view is built from the intent that handOver returned.
        Robolectric.buildActivity(PDFFileViewActivity.class, open).setup();
        home.resume().pause();
        FreshPhone.restartApp();
        DefaultActivity restarted = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        ListView recent = restarted.findViewById(R.id.tabRecentOpened).findViewById(R.id.lvFiles);
        // After the restart, the recent tab lists only specs.pdf.
        assertEquals(Arrays.asList("specs.pdf"), DefaultActivityTest.names(recent));
    }

    /**
     * Sent again while the connection breaks off partway, the drawing is not opened: the app says
     * so, and the copy of the first send stays whole.
     */
    @Test
    public void sentDrawingIsCopiedAndOpensInTheViewer() throws Exception {
        Uri uri = Uri.parse("content://com.example.chat/files/hall.dxf");
        byte[] drawing = offer(uri, "0\nSECTION\n0\nEOF");
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/dxf").putExtra(Intent.EXTRA_STREAM, uri);
        Intent open = handOver(send, ExternalOpenSendAuthActivity.class, MainActivity.class);
        File copy = new File(open.getStringExtra("filepath"));
        assertArrayEquals(drawing, Files.readAllBytes(copy.toPath()));

        // Serves the same Uri again, but as 5 bytes followed by an IOException on the next read,
        // so the copy breaks off partway.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new SequenceInputStream(new ByteArrayInputStream("0\nSEC".getBytes()), new InputStream() {
                    @Override
                    public int read() throws IOException {
                        throw new IOException("connection lost");
                    }
                }));
        Activity again = Robolectric.buildActivity(ExternalOpenSendAuthActivity.class, send).setup().get();
        assertEquals(again.getString(R.string.file_chooser_prompt_sharedFile_no_permission),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // Nothing opens, and the first copy keeps all its bytes, so the broken send did not
        // overwrite it.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        assertArrayEquals(drawing, Files.readAllBytes(copy.toPath()));
    }

    /** A shared text carries no file: the screen closes and opens nothing. */
    @Test
    public void sentTextWithoutFileClosesTheScreen() {
        // The intent carries text only, with no EXTRA_STREAM.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "see the plan");
        Activity activity = Robolectric.buildActivity(ExternalOpenSendAuthActivity.class, send).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoFromAnotherAppOpensInThePhotoView() throws Exception {
        Uri uri = Uri.parse("content://com.example.gallery/images/site.jpg");
        byte[] photo = offer(uri, "\u00ff\u00d8\u00ff photo");
        // Behind the splash's registration check, which refuses here: the privacy terms are agreed.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_privacypolicy", 0).edit()
                .putBoolean("privacytips_show", false).commit();
        Intent open = handOver(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg"),
                ExternalOpenFileAuthActivity.class, PhotoViewActivity.class);
        assertArrayEquals(photo, Files.readAllBytes(new File(open.getStringExtra("filepath")).toPath()));
    }

    /** An archive of a kind the app does not unpack is refused with the app's message. */
    @Test
    public void unsupportedArchiveIsRefused() {
        Uri uri = Uri.parse("content://com.example.mail/attachments/plans.tar");
        offer(uri, "plans");
        // The intent is addressed by class rather than through handOver, because this screen
        // starts nothing. The type says zip while the name ends in .tar.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/zip")
                .setClass(RuntimeEnvironment.getApplication(), ExternalOpenZipAuthActivity.class);
        Activity activity = Robolectric.buildActivity(ExternalOpenZipAuthActivity.class, view).setup().get();
        // The message is the app's text, then a newline and the file name.
        assertEquals(activity.getString(R.string.unsupportRarFileFormat) + "\nplans.tar",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * getBytes uses the platform charset. Each open of the Uri gets a new stream over the same
     * bytes, so the content can be read more than once.
     */
    static byte[] offer(Uri uri, String content) {
        byte[] bytes = content.getBytes();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return bytes;
    }

    /** The intent as Android routes it by the manifest; returns the screen the receiving screen starts. */
    static Intent handOver(Intent intent, Class<? extends Activity> receiver, Class<? extends Activity> opened)
            throws InterruptedException {
        // With flags 0 the intent is resolved as the system would resolve an implicit intent, by
        // the manifest's intent filters.
        ResolveInfo routed = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(receiver.getName(), routed.activityInfo.name);
        // Makes the intent explicit for the component found, as the system delivers it.
        intent.setClassName(routed.activityInfo.packageName, routed.activityInfo.name);
        Activity activity = Robolectric.buildActivity(receiver, intent).setup().get();
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        // Retries until the receiver has started a screen, since its copy may finish later.
        FreshPhone.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(opened.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next[0];
    }
}
