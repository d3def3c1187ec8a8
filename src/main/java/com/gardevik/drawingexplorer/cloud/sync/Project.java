/*
 * Holds one cloud project's details as filled in from server replies. The record and
 * authorityEndDate fields start empty, projectType starts at 1, and only type 2 counts as having
 * an authority end date.
 */
package com.gardevik.drawingexplorer.cloud.sync;

public class Project {
    public String id;
    public String name;
    public String createTime;
    public String rootCatalogueId;
    public int drawingNumber; // 图纸数量
    public int userNumber; // 用户数量
    public int drawingCapacity; // 图纸上限
    public int userCapacity; // 用户上限
    public String record = "";
    public String authorityEndDate = "";
    public int projectType = 1;

    public boolean hasAuthorityEndDate() {
        return projectType == 2;
    }

}
