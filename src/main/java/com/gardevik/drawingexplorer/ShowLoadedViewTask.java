package com.gardevik.drawingexplorer;

/**
 * Runs on the UI thread after a successful additional load and makes the new view the main view.
 */
public class ShowLoadedViewTask
        implements Runnable {
    public final LoadDrawingTask loadTask;

    public ShowLoadedViewTask(LoadDrawingTask paramLoadDrawingTask) {
        this.loadTask = paramLoadDrawingTask;
    }

    @Override
    public void run() {
        this.loadTask.activity.drawingContainer.removeView(this.loadTask.activity.drawingView);
        // The new view is appended, so its position in drawingViews follows open order.
        this.loadTask.activity.drawingViews.add(this.loadTask.view);
        this.loadTask.activity.drawingContainer.addView(this.loadTask.view);
        this.loadTask.activity.drawingView = this.loadTask.view;
        this.loadTask.activity.updateTitle();
    }
}
