package app.display;

import app.drawing.shape.BoundingBox;

import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;

/**
 * Abstract class for something that can be drawn using OpenGL
 */
public abstract class Drawable2 {
    public boolean visible = true;
    public Object tag;

    /**
     * Draw the object
     */
    public abstract void draw(RenderState rs);

    public boolean getVisible() {
        return visible;
    }

    /**
     * By default nothing is hit; subclasses override this.
     */
    public boolean hitTest(BoundingBox box) {
        return false;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    /**
     * Shapes that don't override this add nothing to a PDF export.
     */
    public void export(GPDFFileExporter pdf) {

    }
}
