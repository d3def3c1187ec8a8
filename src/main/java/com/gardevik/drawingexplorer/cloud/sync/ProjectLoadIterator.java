/*
 * Walks the Project list of a reload callback by index and turns each entry into a ProjectTree.
 */
package com.gardevik.drawingexplorer.cloud.sync;

class ProjectLoadIterator {
    private int index;
    private int size;
    private final ProjectReloadCallback outer;

    public ProjectLoadIterator(ProjectReloadCallback outer) {
        this.outer = outer;
        index = 0;
        size = outer.list.size();
    }

    public boolean isDone() {
        return index >= size;
    }

    public ProjectTree nextItem() {
        // Call this only while isDone is false. The tree joins owner.projects and session before
        // it is returned for syncing.
        ProjectTree newp = new ProjectTree((Project) outer.list.get(index++));
        outer.owner.projects.add(newp);
        outer.owner.session.add(newp.getProjectId());
        return newp;
    }
}
