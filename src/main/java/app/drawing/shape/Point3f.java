package app.drawing.shape;

/**
 * A point in drawing coordinates with float components, as the text shapes keep their anchor.
 */
public class Point3f {
    public float x;
    public float y;
    public float z;

    public Point3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
