/*
 * Wraps a native PDF exporter that is reached through a long handle, created in the constructor
 * from the drawing's document handle. exportPdf opens a PDF at the given path and has the native
 * side draw the drawing. When exportEntities is set, it then gathers the document's annotations
 * and lets each shape write itself through this object's setters and drawPolyline. Last, it closes
 * the file. The setters reach native code only while the handle is non-zero, and finalize releases
 * the handle.
 */
package com.gardevik.drawingexplorer.viewer.pdf;

import app.drawing.dimension.Annotation;
import app.drawing.dimension.CadDocument;
import app.display.GlDrawable;

import java.util.ArrayList;
import java.util.List;

public class GPDFFileExporter {
  /**
   * Native exporter handle; zero means it has been released, and every guarded setter then does
   * nothing.
   */
  public long nativeHandle;

  /**
   * Defaults to true; when false, exportPdf writes only the native drawing and skips annotation
   * shapes.
   */
  public boolean exportEntities;

  public GPDFFileExporter(long docHandle) {
    nativeHandle = createNativeFileExporter(docHandle);
    exportEntities = true;
  }

  private native long createNativeFileExporter(long docHandle);

  private native void destroyNativeFileExporter(long handle);

  private native boolean createPDFDocument(long handle, String pdfPath);

  private native boolean closePDFDocument(long handle);

  private native void exportDrawing(long handle);

  private native void setPDFPageSize(long handle, int width, int height);

  private native void setPDFBold(long handle, boolean bold);

  private native void setPDFColor(long handle, double r, double g, double b);

  private native void setPDFColorful(long handle, boolean colorful);

  private native void setPDFLineWidth(long handle, double lineWidth);

  private native void usePDFTextLineWidth(long handle);

  private native void restoreDefaultPDFLineWidth(long handle);

  private native void drawLines(long handle, float[] pts, int textMode);

  private native void setPDFPrintBorder(long handle, boolean border);

  private native void setPDFPrintLegend(long handle, boolean legend);

  /**
   * Each setter below forwards one drawing-state change to the open PDF; shapes call them during
   * exportPdf, so their effect depends on call order.
   */
  public void setPageSize(int pageWidth, int pageHeight) {
    if (nativeHandle != 0)
      setPDFPageSize(nativeHandle, pageWidth, pageHeight);
  }

  public void setColor(double r, double g, double b) {
    if (nativeHandle != 0)
      setPDFColor(nativeHandle, r, g, b);
  }

  public void setColorful(boolean colorful) {
    if (nativeHandle != 0)
      setPDFColorful(nativeHandle, colorful);
  }

  public void setLineWidth(double lineWidth) {
    if (nativeHandle != 0)
      setPDFLineWidth(nativeHandle, lineWidth);
  }

  public void useTextLineWidth() {
    if (nativeHandle != 0)
      usePDFTextLineWidth(nativeHandle);
  }

  public void restoreLineWidth() {
    if (nativeHandle != 0)
      restoreDefaultPDFLineWidth(nativeHandle);

  }

  public void setPrintBorder(boolean border) {
    if (nativeHandle != 0)
      setPDFPrintBorder(nativeHandle, border);
  }

  public void setPrintLegend(boolean legend) {
    if (nativeHandle != 0)
      setPDFPrintLegend(nativeHandle, legend);
  }

  public void setBold(boolean bold) {
    if (nativeHandle != 0)
      setPDFBold(nativeHandle, bold);
  }

  public void setExportEntities(boolean export) {
    exportEntities = export;
  }

  /**
   * Points travel as one flat float array; the second argument reaches the native call unchanged.
   */
  public void drawPolyline(float[] pts, int count) {
    if (nativeHandle != 0)
      drawLines(nativeHandle, pts, count);
  }

  /**
   * Steps must run create, draw, shapes, close, since shapes can only draw onto a document that is
   * open and not yet closed. Returns false at once if creation fails, otherwise the result of
   * closing.
   */
  public boolean exportPdf(String filePath, CadDocument document) {
    boolean ret = createPDFDocument(nativeHandle, filePath);
    if (!ret)
      return ret;

    exportDrawing(nativeHandle);

    if (exportEntities) {
      List<Annotation> al = new ArrayList<Annotation>();
      document.collectShapes(al,true);

      // Annotations without a shape are skipped; each shape's export calls back into this exporter
      // to set style and draw lines.
      for (Annotation annotation : al) {
        GlDrawable shape = annotation.getShape();
        if (shape != null) {
          shape.export(this);
        }
      }
    }
    ret = closePDFDocument(nativeHandle);
    return ret;
  }

  @Override
  public void finalize() throws Throwable {
    // Zeroing the handle stops a second call from destroying it twice and turns later setter calls
    // into no-ops.
    if (nativeHandle != 0) {
      destroyNativeFileExporter(nativeHandle);
      nativeHandle = 0;
    }
  }
}
