/*
 * Holds ad settings as a serializable bean: app id, key, space id and platform number as strings,
 * a switch for external open ads, and two long intervals, one for external ads and one general.
 * Each field is public and paired with a plain getter and setter, so it can be filled by direct
 * assignment or by bean-style mapping.
 */
package com.gardevik.drawingexplorer.account.entity;

import java.io.Serializable;

public class AdConfigObj implements Serializable{

	/**
	 * Fixed serialization version; change it only when stored serialized copies should stop being
	 * readable.
	 */
	public static final long serialVersionUID = 1L;
	public String appId;

	public String appKey;

	public String spaceId;

	public String platformNumber;
	public boolean externalOpenAdSwitch;
	public long externalAdShowInterval;
	public long adShowInterval;
	public long getAdShowInterval() {
		return adShowInterval;
	}
	public String getAppId() {
		return appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public long getExternalAdShowInterval() {
		return externalAdShowInterval;
	}
	public String getPlatformNumber() {
		return platformNumber;
	}
	public String getSpaceId() {
		return spaceId;
	}
	public boolean isExternalOpenAdSwitch() {
		return externalOpenAdSwitch;
	}
	public void setAdShowInterval(long adShowInterval) {
		this.adShowInterval = adShowInterval;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setAppKey(String appkey) {
		this.appKey = appkey;
	}
	public void setExternalAdShowInterval(long externalAdShowInterval) {
		this.externalAdShowInterval = externalAdShowInterval;
	}
	public void setExternalOpenAdSwitch(boolean externalOpenAdSwitch) {
		this.externalOpenAdSwitch = externalOpenAdSwitch;
	}
	public void setPlatformNumber(String platformNumber) {
		this.platformNumber = platformNumber;
	}
	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}
	

	
	

}
