package app.display;

import android.content.Context;

import com.gardevik.drawingexplorer.viewer.engine.GView;

/**
 * Puts a view's touch input in place: the TouchController it makes registers itself as the view's
 * touch listener, and this holder keeps it referenced as long as it lives.
 */
public class EngineBootstrap {
    public TouchController controller;

    public EngineBootstrap(Context context, GView view) {
        controller = new TouchController(context, view);
    }
}
