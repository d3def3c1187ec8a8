/*
 * Steps through the project infos of a ProjectsLoadCallback, turning each into a fresh TreeCache
 * that is appended to the manager's projects and name list; count is fixed at construction.
 */
package app.cache.tree;

public class ProjectCursor {

    public final ProjectsLoadCallback owner;
    public int index;
    public int count;

    public ProjectCursor(ProjectsLoadCallback owner) {
        this.owner = owner;

        this.index = 0;
        this.count = owner.projectInfos.size();
    }

    public boolean isExhausted() {
        return index >= count;
    }

    /**
     * Precondition: the cursor is not exhausted. Each call advances index and yields the next
     * info.
     */
    public TreeCache nextProject() {
        final DrawingInfo info = (DrawingInfo) owner.projectInfos.get(index++);
        final TreeCache project = new TreeCache(info);
        owner.owner.projects.add(project);
        owner.owner.currentProject.addItem(project.getName());

        return project;
    }
}
