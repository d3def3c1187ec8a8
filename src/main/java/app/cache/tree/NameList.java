package app.cache.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称列表类
 *
 */
public class NameList {
    public String name;
    public List<String> items;

    /**
     * 构造方法
     * @param name  名称
     * @param items 未使用的参数
     */
    public NameList(String name, String items) {
        // The list always starts empty whatever is passed as items.
        this.name = name;
        this.items = new ArrayList<>();
    }

    /**
     * 获取名称
     * @return 名称
     */
    public String getName() {
        // Returns a fresh String with the same text; a null name throws.
        return new String(this.name);
    }

    /**
     * 删除指定项
     * @param item  项
     */
    public void removeItem(String item) {
        // Removes only the first equal item; addItem allows duplicates.
        this.items.remove(item);
    }

    /**
     * 清空项
     */
    public void clearItems() {
        this.items.clear();
    }

    /**
     * 添加项
     * @param item  项
     */
    public void addItem(String item) {
        this.items.add(item);
    }

    /**
     * 获取项个数
     * @return 项个数
     */
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * 获取项
     * @param index 下标
     * @return 项
     */
    public String getItem(int index) {
        if (index > -1 && index < this.items.size()) {
            return this.items.get(index);
        } else {
            return null;
        }
    }
}
