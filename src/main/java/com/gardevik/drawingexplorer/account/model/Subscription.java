/*
 * Subscription plan details, all held as strings and filled through setters. The start date,
 * pending status and auto-renew fields have setters but no getters, so they cannot be read back
 * through this class.
 */
package com.gardevik.drawingexplorer.account.model;

public class Subscription {

    private String planId;
    private String planName;
    private String planType;
    private String startDate;
    /**
     * Dates stay as strings in whatever format they were given in; nothing here parses or orders
     * them.
     */
    private String expireDate;
    private String renewDate;
    private String pendingStatus;
    /**
     * Held as text, so a flag such as "true" is not a boolean and has to be compared as a string.
     */
    private String autoRenew;
    private String trialFlag;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanType() {
        return planType;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getRenewDate() {
        return renewDate;
    }

    public void setPendingStatus(String pendingStatus) {
        this.pendingStatus = pendingStatus;
    }

    public void setAutoRenew(String autoRenew) {
        this.autoRenew = autoRenew;
    }

    /** Holds the product's original price (ProductListCallback sets it from "originalPrice"). */
    public String getTrialFlag() {
        // Returns the trialFlag field exactly as last passed to setTrialFlag, or null if it was
        // never set.
        return trialFlag;
    }

    public void setTrialFlag(String trialFlag) {
        this.trialFlag = trialFlag;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setRenewDate(String renewDate) {
        this.renewDate = renewDate;
    }
}
