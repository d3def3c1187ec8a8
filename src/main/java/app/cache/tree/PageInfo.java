/*
 * Holds a page's key, name, size and value, which starts empty.
 */
package app.cache.tree;

/**
 * 页面类
 *
 */
public class PageInfo {
    public String key;
    public String name;
    public int size;
    public String value = "";
}
