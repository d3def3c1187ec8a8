/*
 * Writes small files to external storage and opens them in the PDF and photo viewers, checking
 * titles, rendered pages, the recent-files list and the load-failure toast. pdf() builds the PDF
 * in memory as a minimal document of empty A4 pages with a matching cross-reference table, and
 * collectImages walks the viewer's view tree to find the page bitmaps. Native graphics mode makes
 * PNG encoding, decoding and page rendering produce real pixels.
 */
package com.gardevik.drawingexplorer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevik.drawingexplorer.R;
import com.gardevik.drawingexplorer.fileManager.FreshPhone;

import app.files.FileFavoritesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFFileViewActivityTest {

    @Before
    public void phone() {
        FreshPhone.start();
    }

    /** A PDF of three pages shows its name and each page as a picture; it joins the recent files. */
    @Test
    public void pdfOfSeveralPagesIsShownPageByPage() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "specs.pdf");
        // ISO-8859-1 turns each char of the builder into one byte, so the offsets pdf() counts in
        // chars equal the byte offsets in the file.
        Files.write(pdf.toPath(), pdf(3).getBytes(StandardCharsets.ISO_8859_1));
        PDFFileViewActivity activity = Robolectric.buildActivity(PDFFileViewActivity.class,
                new Intent().putExtra("filepath", pdf.getPath())).setup().get();
        assertEquals("specs.pdf", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        assertEquals(3, activity.pdfView.getPageCount());
        List<ImageView> pages = new ArrayList<>();
        collectImages(activity.pdfView, pages);
        assertEquals(3, pages.size());
        for (ImageView page : pages) {
            Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
            // A4 pages keep their proportions.
            assertEquals(842f / 595f, (float) bitmap.getHeight() / bitmap.getWidth(), 0.01f);
        }
        // The opened path is expected at index 0 of the recent files, so the newest entry comes
        // first.
        assertEquals(pdf.getPath(), FileFavoritesStore.getInstance().getRecentFiles().get(0));
    }

    /** A photo opens with its name; a file that is no picture gives the app's message. */
    @Test
    public void photoIsShownAndABrokenOneGivesTheAppsMessage() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "site.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("filepath", photo.getPath())).setup().get();
        assertEquals("site.png", viewer.fileNameText.getText().toString());
        // The drawable appears only later, so it is polled for before its width is compared with
        // the 40 pixels of the generated bitmap.
        FreshPhone.waitFor(() -> viewer.photoView.getDrawable() != null);
        assertEquals(40, viewer.photoView.getDrawable().getIntrinsicWidth());

        File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        PhotoViewActivity failed = Robolectric.buildActivity(PhotoViewActivity.class,
                new Intent().putExtra("filepath", broken.getPath())).setup().get();
        // The broken file is plain text under a .jpg name; its failure is expected only as the
        // load-picture toast, which is polled for because it arrives later.
        FreshPhone.waitFor(() -> failed.getString(R.string.txt_err_in_load_picture).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first walk that collects each ImageView whose drawable is a BitmapDrawable, leaving
     * out image views without a bitmap; it recurses into every ViewGroup and appends in tree
     * order.
     */
    static void collectImages(View view, List<ImageView> images) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            images.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), images);
            }
        }
    }

    /** A PDF of the given number of empty A4 pages, with its cross-reference table. */
    static String pdf(int pages) {
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        // Object 1 is the catalog, object 2 the page tree and objects 3 onward the pages, so page
        // i is referenced as 3+i; for 3 pages Kids reads 3 0 R 4 0 R 5 0 R.
        String[] objects = new String[2 + pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        for (int i = 0; i < pages; i++) {
            objects[2 + i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>";
        }
        for (int i = 0; i < objects.length; i++) {
            // The offset is taken before the object is appended, so it points at the object's
            // header line, which is where its xref entry must point.
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        // The table begins at object 0, the free-list head with generation 65535, so it has
        // objects.length + 1 entries; each entry, this one and the formatted ones below, is
        // exactly 20 bytes including the space before the newline.
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString();
    }
}
