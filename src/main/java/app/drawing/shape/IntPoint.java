/*
 * Mutable pair of int coordinates that starts at the origin without arguments.
 */
package app.drawing.shape;

// 整数坐标点
public class IntPoint {
    public int x;
    public int y;

    public IntPoint() {
        x = 0;
        y = 0;
    }

    public IntPoint(int xi, int yi) {
        x = xi;
        y = yi;
    }

    public void set(int xi, int yi) {
        x = xi;
        y = yi;
    }
}
