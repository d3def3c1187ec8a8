package app.cache.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录树节点类
 *
 */
public class TreeNode {
    public CloudFileInfo data;
    public List<TreeNode> children;

    /**
     * 构造方法
     * @param data 目录树节点所携带的数据
     */
    public TreeNode(CloudFileInfo data) {
        this.data = data;
        this.children = new ArrayList<>();
    }

    /**
     * 获取目录树节点子节点的数量
     * @return 子节点的数量
     */
    public int getChildCount() {
        return this.children.size();
    }

    /**
     * 清空子节点
     */
    public void clearChildren() {
        for (TreeNode child : this.children) {
            // Empties the whole subtree first, so descendants still referenced elsewhere lose
            // their children too.
            child.clearChildren();
        }
        this.children.clear();
    }

    /**
     * 获取目录树节点所携带的数据
     * @return 目录树节点所携带的数据
     */
    public CloudFileInfo getData() {
        return this.data;
    }

    /**
     * 获取目录树节点的名称
     * @return 目录树节点的名称
     */
    public String getName() {
        // getName and isFolder need data to be non-null.
        return this.data.id;
    }

    /**
     * 判断目录树节点是否为文件夹
     * @return 文件夹时返回真，否则返回假
     */
    public boolean isFolder() {
        return this.data.folder;
    }

    /**
     * 获取目录树节点的子节点
     * @param index 子节点的下标序号
     * @return  子节点，错误时返回空
     */
    public TreeNode getChild(int index) {
        // Out-of-range indexes, including negative ones, return null instead of throwing.
        if (index > -1 && index < this.children.size()) {
            return this.children.get(index);
        }
        return null;
    }


    /**
     * 添加子节点
     * @param child 子节点
     */
    public void addChild(TreeNode child) {
        this.children.add(child);
    }

    /**
     * 删除子节点
     * @param child 子节点
     */
    public void removeChild(TreeNode child) {
        // TreeNode does not override equals, so only this same instance is removed; an absent
        // child is ignored.
        this.children.remove(child);
    }
}
