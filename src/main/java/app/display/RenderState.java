/*
 * Per-draw settings built by GlDrawable.draw; colorMode LAYER_BLACK makes BufferedShape replace
 * stored colors with black or white.
 */
package app.display;

import com.gardevik.drawingexplorer.viewer.engine.TextureCache;

public class RenderState {
    public float[] matrix;
    public TextureCache clip;
    public float scale = 1;
    public boolean invert = false;
    public double rotation = 0;
    public int colorMode = LAYER_COLOR;
    public final static int LAYER_COLOR = 0;
    public final static int LAYER_BLACK = 1;
    public boolean visible = true;
}
