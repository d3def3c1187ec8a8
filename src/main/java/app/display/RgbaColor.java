/*
 * Float RGBA color whose components BufferedShape.setColor copies into a shape's draw color.
 */
package app.display;

public class RgbaColor {
    public float red;
    public float green;
    public float blue;
    public float alpha;

    public RgbaColor(float R, float G, float B, float A) {
        red = R;
        green = G;
        blue = B;
        alpha = A;
    }

    /**
     * Red is the lowest byte and alpha the highest: 0xFF0000FF gives red 1, green 0, blue 0, alpha
     * 1.
     */
    public RgbaColor(int color) {
        this.alpha = ((color >>> 24) & 0xFF) / 255.0f;
        this.blue = ((color >>> 16) & 0xFF) / 255.0f;
        this.green = ((color >>> 8) & 0xFF) / 255.0f;
        this.red = (color & 0xFF) / 255.0f;
    }

}
