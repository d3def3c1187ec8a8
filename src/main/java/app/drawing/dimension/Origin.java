/*
 * Holds the x and y shift that writeFields adds and readHeader subtracts.
 */
package app.drawing.dimension;

public class Origin {
    public double x, y;

    public boolean enabled = false;
}
