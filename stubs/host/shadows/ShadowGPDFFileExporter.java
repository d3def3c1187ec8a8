/*
 * Stand-in for the native PDF exporter behind GPDFFileExporter, whose library is not part of this
 * project. The file is written with Apache PDFBox (android.graphics.pdf.PdfDocument has no backing
 * under Robolectric): one page of the size the caller set, holding what the empty scene of the CAD
 * engine stand-in (ShadowGScene) draws, which is nothing but the page. The drawing calls (lines,
 * colours, widths) are the engine's rendering and draw nothing. A failure makes the calls answer
 * false; none throws.
 */
package shadows;

import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPDFFileExporter.class)
public class ShadowGPDFFileExporter {

    /** The state of one exporter, keyed by the handle createNativeFileExporter gave out. */
    static final class ExporterState {
        int pageWidth;
        int pageHeight;
        String path;
        PDDocument document;
        PDPage page;
        boolean failed;
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    static final Map<Long, ExporterState> EXPORTERS = new ConcurrentHashMap<>();

    @Implementation
    protected long createNativeFileExporter(long docHandle) {
        long handle = NEXT_HANDLE.getAndIncrement();
        EXPORTERS.put(handle, new ExporterState());
        return handle;
    }

    @Implementation
    protected void destroyNativeFileExporter(long handle) {
        ExporterState s = EXPORTERS.remove(handle);
        if (s != null) {
            synchronized (s) {
                discard(s);
            }
        }
    }

    @Implementation
    protected void setPDFPageSize(long handle, int width, int height) {
        ExporterState s = EXPORTERS.get(handle);
        if (s != null) {
            synchronized (s) {
                s.pageWidth = width;
                s.pageHeight = height;
            }
        }
    }

    @Implementation
    protected boolean createPDFDocument(long handle, String pdfPath) {
        ExporterState s = EXPORTERS.get(handle);
        if (s == null || pdfPath == null) {
            return false;
        }
        File parent = new File(pdfPath).getAbsoluteFile().getParentFile();
        if (parent == null || !parent.isDirectory()) {
            return false;
        }
        synchronized (s) {
            discard(s);
            s.document = new PDDocument();
            s.path = pdfPath;
            s.failed = false;
        }
        return true;
    }

    /** Starts the page of the requested size; the empty scene puts nothing on it. */
    @Implementation
    protected void exportDrawing(long handle) {
        ExporterState s = EXPORTERS.get(handle);
        if (s == null) {
            return;
        }
        synchronized (s) {
            if (s.document == null || s.page != null) {
                return;
            }
            if (s.pageWidth <= 0 || s.pageHeight <= 0) {
                s.failed = true;
                return;
            }
            s.page = new PDPage(new PDRectangle(s.pageWidth, s.pageHeight));
        }
    }

    /** Finishes the page and writes the file; true when it was written. */
    @Implementation
    protected boolean closePDFDocument(long handle) {
        ExporterState s = EXPORTERS.get(handle);
        if (s == null) {
            return false;
        }
        synchronized (s) {
            if (s.document == null) {
                return false;
            }
            boolean written = false;
            try {
                if (s.page != null) {
                    s.document.addPage(s.page);
                    s.page = null;
                }
                if (!s.failed && s.document.getNumberOfPages() > 0) {
                    s.document.save(new File(s.path));
                    written = true;
                }
            } catch (Exception e) {
                written = false;
            }
            if (!written) {
                new File(s.path).delete();
            }
            discard(s);
            return written;
        }
    }

    private static void discard(ExporterState s) {
        if (s.document != null) {
            try {
                s.document.close();
            } catch (Exception e) {
                // Nothing is left to free.
            }
        }
        s.document = null;
        s.page = null;
    }

    // ---- the drawing calls: the engine's rendering, which draws nothing ----

    @Implementation
    protected void setPDFBold(long handle, boolean bold) {
    }

    @Implementation
    protected void setPDFColor(long handle, double r, double g, double b) {
    }

    @Implementation
    protected void setPDFColorful(long handle, boolean colorful) {
    }

    @Implementation
    protected void setPDFLineWidth(long handle, double lineWidth) {
    }

    @Implementation
    protected void usePDFTextLineWidth(long handle) {
    }

    @Implementation
    protected void restoreDefaultPDFLineWidth(long handle) {
    }

    @Implementation
    protected void drawLines(long handle, float[] pts, int textMode) {
    }

    @Implementation
    protected void setPDFPrintBorder(long handle, boolean border) {
    }

    @Implementation
    protected void setPDFPrintLegend(long handle, boolean legend) {
    }
}
