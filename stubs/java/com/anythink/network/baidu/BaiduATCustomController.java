/*
 * Stand-in for the TopOn (anythink) ad SDK, which no registry serves: it has no ads to give, so
 * every load ends in "no ad".
 */
package com.anythink.network.baidu;

public class BaiduATCustomController {
    public boolean getPermissionAppList() {
        return false;
    }

    public boolean getPermissionAppUpdate() {
        return false;
    }

    public boolean getPermissionDeviceInfo() {
        return false;
    }

    public boolean getPermissionLocation() {
        return false;
    }

    public boolean getPermissionOAID() {
        return false;
    }

    public boolean getPermissionReadDeviceID() {
        return false;
    }

    public boolean getPermissionRunningApp() {
        return false;
    }

    public boolean getPermissionStorage() {
        return false;
    }
}
