/*
 * Converts dp to whole pixels through a shared density factor, rounding to nearest; density is 0
 * until assigned.
 */
package app.display;

public final class Density {
    public static final Density INSTANCE = new Density();
    public float density;

    public Density() {
    }

    public int toPixels(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static Density getInstance() {
        return INSTANCE;
    }
}
