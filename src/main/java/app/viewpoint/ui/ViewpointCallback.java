/*
 * Lets viewpoint UI ask its host to refresh, reset or report editability.
 */
package app.viewpoint.ui;

public interface ViewpointCallback {
    void refresh();
    void reset();
    boolean isEditable();
}
