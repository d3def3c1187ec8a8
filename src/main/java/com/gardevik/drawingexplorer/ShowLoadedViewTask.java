/*
 * Swaps the loaded view into the activity's container in place of the previous main view, adds it
 * to the open views, makes it the main view and refreshes the title.
 */
package com.gardevik.drawingexplorer;

public class ShowLoadedViewTask
        implements Runnable {
    public final LoadDrawingTask loadTask;

    public ShowLoadedViewTask(LoadDrawingTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        this.loadTask.activity.viewContainer.removeView(this.loadTask.activity.mainView);
        this.loadTask.activity.openViews.add(this.loadTask.view);
        this.loadTask.activity.viewContainer.addView(this.loadTask.view);
        this.loadTask.activity.mainView = this.loadTask.view;
        this.loadTask.activity.refreshTitle();
    }
}
