/*
 * Stand-in for a page of android.graphics.pdf.PdfRenderer (see ShadowPdfRenderer): its size in
 * points and its drawing into a bitmap, both by Apache PDFBox.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    PDDocument document;
    int index;

    private PDRectangle box() {
        return document.getPage(index).getMediaBox();
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return Math.round(box().getWidth());
    }

    @Implementation
    protected int getHeight() {
        return Math.round(box().getHeight());
    }

    /** Draws the whole page fitted to the bitmap (the app passes no clip and no transform). */
    @Implementation
    protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) {
        float scale = destination.getWidth() / box().getWidth();
        BufferedImage image;
        try {
            image = new PDFRenderer(document).renderImage(index, scale);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot draw page " + index, e);
        }
        int width = Math.min(image.getWidth(), destination.getWidth());
        int height = Math.min(image.getHeight(), destination.getHeight());
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        destination.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Implementation
    protected void close() {
    }
}
