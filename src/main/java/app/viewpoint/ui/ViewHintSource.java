/*
 * Supplies a view hint text, accepts the current GView, and resets.
 */
package app.viewpoint.ui;

import com.gardevik.drawingexplorer.viewer.engine.GView;

public interface ViewHintSource {
    String getViewHint();
    void setCurrentView(GView view);
    void reset();
}
