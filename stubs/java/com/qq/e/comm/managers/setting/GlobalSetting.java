/*
 * Stand-in for the GDT (com.qq.e) ad SDK, which no registry serves: it has no ads to give, so
 * every fetch ends in "no ad".
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }
}
