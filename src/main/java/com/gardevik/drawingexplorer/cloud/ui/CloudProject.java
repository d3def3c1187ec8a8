package com.gardevik.drawingexplorer.cloud.ui;

/**
 * A cloud project as the project lists show it, copied from the sync layer's Project.
 */
public class CloudProject implements NamedItem, app.cloud.filelist.NamedItem {
    public String id;
    public String name;
    public String rootCatalogueId;
    public String createTime;
    public int memberCount;
    public int drawingCount;
    // capacities, shown for super projects only
    public int maxMemberCount;
    public int maxDrawingCount;
    public boolean isSuperProject;
    // the cloud holds a newer version of the project
    public boolean showRedPoint;
    // the current user owns the project (rather than having joined it)
    public boolean owned;

    @Override
    public String getName() {
        return name;
    }
}
