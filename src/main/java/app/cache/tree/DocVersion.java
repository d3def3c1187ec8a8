package app.cache.tree;

import com.gardevik.drawingexplorer.GApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * 图纸版本类
 *
 */
public class DocVersion {
    /**
     * savedVersion starts at 0 and stays there when no record matches the current user.
     */
    public String name;
    public String type;
    public int savedVersion;

    /**
     * 构造方法
     * @param name    图纸编号
     * @param type    图纸类型
     */
    public DocVersion(String name, String type) {
        this.name = name;
        this.type = type;
        this.savedVersion = 0;
        // The constructor does a lookup through CloudProjectManager.
        this.loadSavedVersion();
    }

    /**
     * 判断是否有最新版本
     * @param errTip    错误提示
     * @param errDetail 错误细节
     * @return  有最新版本时返回真，否则返回假
     */
    public boolean checkNewerVersion(StringBuffer errTip, StringBuffer errDetail) {
        StringBuffer message = new StringBuffer();
        List<VersionRecord> records = new LinkedList<>();
        OperationResult result = CloudProjectManager.getInstance().applyTags(this.name, this.type, records, message);
        if (result.success) {
            int latestVersion = 0;
            for (VersionRecord record : records) {
                if (record.key.equals(GApplication.getInstance().userId)) {
                    latestVersion = record.latestVersion;
                    break;
                }
            }
            // With no record for the current user, latest stays 0, giving false for any
            // savedVersion of 0 or more. Example: saved 3, latest 5 gives true.
            return latestVersion > this.savedVersion;
        } else {
            // Text is appended to the caller's buffers; false also means up to date, so check
            // them.
            errTip.append(result.message);
            errDetail.append(result.details);
            return false;
        }
    }

    /**
     * 加载已保存的版本
     */
    public void loadSavedVersion() {
        StringBuffer message = new StringBuffer();
        List<VersionRecord> records = new LinkedList<>();
        CloudProjectManager.getInstance().saveTags(this.name, this.type, records, message);
        for (VersionRecord record : records) {
            if (record.key.equals(GApplication.getInstance().userId)) {
                // Without a match savedVersion keeps its earlier value, 0 after construction.
                this.savedVersion = record.currentVersion;
                break;
            }
        }
    }
}
