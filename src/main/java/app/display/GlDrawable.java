package app.display;

import app.drawing.shape.BoundingBox;

import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextureCache;
import com.gardevik.drawingexplorer.viewer.pdf.GPDFFileExporter;

/**
 * Abstract class for something that can be drawn using OpenGL
 */
public abstract class GlDrawable extends SceneElement {
    public boolean visible = true;

    /**
     * Draw the object
     */
    public abstract void draw(RenderState rs);

    /**
     * How the scene draws its items: the view's matrix, scale, background and rotation and the
     * scene's textures are handed to draw(RenderState).
     */
    @Override
    public void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dt, TextureCache textureCache) {
        RenderState rs = new RenderState();
        rs.matrix = mvpMatrix;
        rs.scale = scale;
        rs.invert = isEnabledBackground;
        rs.rotation = dt;
        rs.clip = textureCache;
        draw(rs);
    }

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
