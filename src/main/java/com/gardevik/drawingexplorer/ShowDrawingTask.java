/*
 * Runs on the UI handler after a drawing opens: swaps the displayed view for the new one, adds it
 * to the open views, makes it the main view and refreshes the title.
 */
package com.gardevik.drawingexplorer;

class ShowDrawingTask implements Runnable {
    final OpenDrawingTask task;

    ShowDrawingTask(OpenDrawingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.viewContainer.removeView(task.activity.mainView);
        task.activity.openViews.add(task.view);
        task.activity.viewContainer.addView(task.view);
        task.activity.mainView = task.view;
        task.activity.refreshTitle();
    }
}
