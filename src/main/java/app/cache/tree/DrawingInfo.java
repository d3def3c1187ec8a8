/*
 * Holds one drawing's metadata in public fields with no checks; state starts at 1, and isFinished
 * treats only the value 2 as finished.
 */
package app.cache.tree;

/**
 * 图纸信息类
 *
 */
public class DrawingInfo {
    public String path;
    public String name;
    public String checksum;
    public String type;
    public int state = 1;
    public int fileCount;
    public int entryCount;
    public String remark = "";
    public String description = "";
    public int sizeBytes;
    public int pageCount;

    /**
     * 判断图纸信息是否处于完成状态
     * @return 状态为完成时返回真，否则返回假
     */
    public boolean isFinished() {
        return this.state == 2;
    }
}
