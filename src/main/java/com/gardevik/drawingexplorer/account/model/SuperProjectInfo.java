/*
 * Snapshot of one super project: descriptive string fields plus four boolean flags recording
 * whether it is active and whether it can be renewed, expanded or upgraded. Booleans start false,
 * so an instance filled without the flags reports it as inactive with every action unavailable.
 */
package com.gardevik.drawingexplorer.account.model;

public class SuperProjectInfo {

    private String projectId;
    private String projectName;
    private String region;
    private String ownerName;
    private String customerPhone;
    private String remark;
    /**
     * Start and end dates are strings; comparing them as text orders them correctly only if they
     * share one fixed-width format.
     */
    private String startDate;
    private String endDate;
    private String status;
    /**
     * Each flag is independent, so any combination, including several actions allowed at once, can
     * be stored.
     */
    private boolean active;
    private boolean renewable;
    private boolean expandable;
    private boolean upgradable;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setUpgradable(boolean upgradable) {
        this.upgradable = upgradable;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setRenewable(boolean renewable) {
        this.renewable = renewable;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns false until setExpandable(true) is called.
     */
    public boolean isExpandable() {
        return expandable;
    }

    public boolean isUpgradable() {
        return upgradable;
    }

    public boolean isRenewable() {
        return renewable;
    }

    public boolean isActive() {
        return active;
    }
}
