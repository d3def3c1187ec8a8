/*
 * Holds one version record with a status flag and current and latest version numbers, all starting
 * at 0; status 1 means active.
 */
package app.cache.tree;

/**
 * 版本记录类
 *
 */
public class VersionRecord {
    public String key;
    public String name;
    public int status = 0;
    public int currentVersion = 0;
    public int latestVersion = 0;
    public String remark = "";

    /**
     * 判断是否为活动
     * @return  为活动时返回真，否则返回假
     */
    public boolean isActive() {
        return this.status == 1;
    }

    /**
     * 判断是否有更新
     * @return 有更新时返回真，否则返回假
     */
    public boolean hasUpdate() {
        // Strict comparison: current 3 and latest 5 give true, while equal versions give false.
        return this.currentVersion < this.latestVersion;
    }

    /**
     * 设置活动
     * @param active  活动真或假
     */
    public void setActive(boolean active) {
        if (active)
            this.status = 1;
        else
            this.status = 0;
    }
}
