package app.cache.tree;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 目录树缓存类
 *
 */
public class TreeCache {
    /**
     * nodeMap keys are CloudFileInfo.id; the root itself is never in it.
     */
    public DrawingInfo info;
    public TreeNode root;
    public Map<String, TreeNode> nodeMap;
    public List<PageInfo> entries;
    public boolean modified;

    /**
     * 构造方法
     * @param info  图纸信息
     */
    public TreeCache(DrawingInfo info) {
        this.info = info;
        this.nodeMap = new HashMap<>();
        CloudFileInfo fileInfo = new CloudFileInfo();
        // The root's id is the checksum, so nodes directly under it must carry that checksum
        // as parentId.
        fileInfo.id = info.checksum;
        this.root = new TreeNode(fileInfo);
        this.entries = new LinkedList<>();
        this.modified = false;
    }

    /**
     * 重置
     */
    public void reset() {
        this.nodeMap.clear();
        // entries, info and the modified flag are left as they are.
        this.root.clearChildren();
    }

    /**
     * 判断指定参数是否为根节点的标记
     * @param param 参数
     * @return  是根节点的标记时返回真，否则返回假
     */
    public boolean isRoot(String param) {
        return this.root.getName().equals(param);
    }

    /**
     * 获取目录树缓存信息
     * @return 目录树缓存信息
     */
    public DrawingInfo getInfo() {
        return this.info;
    }

    /**
     * 获取根节点的子节点个数
     * @return 根节点的子节点个数
     */
    public int getRootChildCount() {
        return this.root.getChildCount();
    }

    /**
     * 获取目录树对应的图纸名称
     * @return 图纸名称
     */
    public String getName() {
        return this.info.name;
    }

    /**
     * 获取目录树是否已修改
     * @return  已修改时返回真，否则返回假
     */
    public boolean isModified() {
        return this.modified;
    }

    /**
     * 获取目录树对应图纸的页面个数
     * @return 对应图纸的页面个数
     */
    public int getEntryCount() {
        return this.entries.size();
    }

    /**
     * 设置目录树对应的图纸备注
     * @param remark    图纸备注
     */
    public void setRemark(String remark) { this.info.remark = remark; }

    /**
     * 获取目录树对应的图纸备注
     * @return  图纸备注
     */
    public String getRemark() {
        return this.info.remark;
    }

    /**
     * 设置文件数更新
     */
    public void updateFileCount() {
        int count = 0;
        // Counts non-folder nodes in nodeMap; an id shared by two nodes is counted once.
        for (Map.Entry<String, TreeNode> entry : this.nodeMap.entrySet()) {
            if (!entry.getValue().isFolder()) {
                ++count;
            }
        }
        this.info.fileCount = count;
    }

    /**
     * 设置目录树值
     * @param key   页面键
     * @param value 页面值
     */
    public void setEntryValue(String key, String value) {
        for (PageInfo info : this.entries) {
            // Only the first page with this key changes; an unknown key does nothing.
            if (key.equals(info.key)) {
                info.value = value;
                break;
            }
        }
    }

    /**
     * 设置目录树是否已修改的标记
     * @param modified 在目录树修改时为真，否则为假
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * 获取目录树根节点的子节点
     * @param index 根节点的子节点的下标索引
     * @return  根节点的子节点
     */
    public TreeNode getRootChild(int index) {
        return this.root.getChild(index);
    }

    /**
     * 清空目录树的页面入口图纸信息
     */
    public void clearEntries() {
        this.entries.clear();
        this.info.entryCount = 0;
    }

    /**
     * 替换目录树缓存对应的图纸信息
     * @param info  新的图纸信息
     */
    public void replaceInfo(DrawingInfo info) {
        String prevRemark = this.info.remark;
        this.info = info;
        // The old remark is kept and written into the new info object; its counts are used as
        // given.
        this.info.remark = prevRemark;
    }

    /**
     * 删除目录树的页面入口图纸信息
     * @param key   页面键
     */
    public void removeEntry(String key) {
        for (PageInfo info : this.entries) {
            if (key.equals(info.key)) {
                // Breaking right after removal keeps the loop from advancing over the changed
                // list.
                this.entries.remove(info);
                break;
            }
        }
        this.info.entryCount = this.entries.size();
    }

    /**
     * 获取目录树的节点
     * @param key 节点的键值
     * @return 目录树的节点
     */
    public TreeNode getNode(String key) {
        return this.nodeMap.get(key);
    }

    /**
     * 添加目录树的根节点下子节点
     * @param child 子节点
     */
    public void addNode(TreeNode child) {
        String parentKey = child.getData().parentId;
        if (isRoot(parentKey)) {
            this.root.addChild(child);
        } else {
            TreeNode parentNode = this.getNode(parentKey);
            // A non-root parent must already be in nodeMap, so parents have to be added before
            // their children.
            parentNode.addChild(child);
        }
        // A second node with the same id replaces the first in nodeMap while both stay in the
        // tree.
        this.nodeMap.put(child.getData().id, child);
    }

    /**
     * 添加目录树的页面入口图纸信息
     * @param page  页信息
     */
    public void addEntry(PageInfo page) {
        this.entries.add(page);
        this.info.entryCount = this.entries.size();
    }

    /**
     * 获取目录树的页面入口图纸信息
     * @param index 下标序号
     * @return 页面入口图纸信息
     */
    public PageInfo getEntry(int index) {
        if (index > -1 && index < this.getEntryCount()) {
            return this.entries.get(index);
        }
        return null;
    }

    /**
     * 删除目录树的指定节点（包括其子节点）
     * @param node 指定节点
     */
    public void removeNode(TreeNode node) {
        if (node.isFolder()) {
            // Goes from the last child down because each recursive call removes that child from
            // this list, shifting later indexes.
            for (int i = node.getChildCount(); i >= 1; --i) {
                this.removeNode(node.getChild(i - 1));
            }
        }
        String parentKey = node.getData().parentId;
        if (this.isRoot(parentKey)) {
            this.root.removeChild(node);
        } else {
            TreeNode parentNode = nodeMap.get(parentKey);
            if (parentNode != null) {
                parentNode.removeChild(node);
            }
        }
        this.nodeMap.remove(node.getName());
    }

    /**
     * 收集目录树所有的文件
     * @param parentKey   节点父节点
     * @param files 文件
     */
    public void collectFiles(String parentKey, LinkedList<CloudFileInfo> files) {
        if (this.isRoot(parentKey)) {
            // From the root, files come straight from nodeMap, in no set order, without walking
            // the tree.
            for (TreeNode node : this.nodeMap.values()) {
                if (!node.isFolder()) {
                    files.add(node.getData());
                }
            }
        } else {
            TreeNode pNode = this.nodeMap.get(parentKey);
            // An unknown key adds nothing; otherwise folders are walked depth-first in child
            // order.
            if (pNode != null) {
                int count = pNode.getChildCount();
                TreeNode node;
                for (int i = 0; i < count; i++) {
                    node = pNode.getChild(i);
                    if (!node.isFolder()) {
                        files.add(node.getData());
                    } else {
                        this.collectFiles(node.getName(), files);
                    }
                }
            }
        }
    }
}
