/*
 * Serializable value object for one user_info row, with a string per column and a Date for
 * openDate; UserInfoDao fills it from a cursor and reads it on insert.
 */
package com.gardevik.drawingexplorer.utils;

import java.io.Serializable;
import java.util.Date;

public class UserinfoVO implements Serializable {
    /**
     * Fixed so instances serialized earlier still deserialize after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 2773994732100037788L;
    private String appFlag;
    private String appVersions;
    private String deviceid;
    /**
     * Row id as text, set only when a row is read back; insertUserInfo does not use it.
     */
    private String info_id;
    private String longitudeAndLatitude;
    /**
     * Stored in the table as epoch millis through getTime, so it must be set before insert.
     */
    private Date openDate;
    private String phoneModel;
    private String phonenum;

    private String sdk;

    public UserinfoVO() {
    }

    public String getAppFlag() {
        return this.appFlag;
    }

    public String getAppVersions() {
        return this.appVersions;
    }

    public String getDeviceid() {
        return this.deviceid;
    }

    public String getInfo_id() {
        return this.info_id;
    }

    public String getLongitudeAndLatitude() {
        return this.longitudeAndLatitude;
    }

    public Date getOpenDate() {
        return this.openDate;
    }

    public String getPhoneModel() {
        return this.phoneModel;
    }

    public String getPhonenum() {
        return this.phonenum;
    }

    public String getSdk() {
        return this.sdk;
    }

    public void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }

    public void setAppVersions(String appVersions) {
        this.appVersions = appVersions;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public void setLongitudeAndLatitude(String longitudeAndLatitude) {
        this.longitudeAndLatitude = longitudeAndLatitude;
    }

    public void setOpenDate(Date openDate) {
        this.openDate = openDate;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }
}
