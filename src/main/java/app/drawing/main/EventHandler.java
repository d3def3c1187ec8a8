/*
 * A single callback that takes an integer event code and its arguments as an object array.
 */
package app.drawing.main;

public interface EventHandler {
    public abstract void handleEvent(int event, Object[] args);
}
