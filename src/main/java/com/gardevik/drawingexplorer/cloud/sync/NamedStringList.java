/*
 * Named list of strings with a path, backed by an ArrayList that starts empty.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.ArrayList;
import java.util.List;

public class NamedStringList {

    private String name;
    private String path;
    private List<String> items;

    public NamedStringList(String name, String path) {
        this.name = name;
        this.path = path;
        items = new ArrayList<String>();
    }

    public String getName() {
        return new String(name);
    }

    public String get(int index) {
        // Out-of-range indexes, negatives included, return null instead of throwing. With three
        // items, both get(3) and get(-1) give null.
        return index > -1 && index < items.size() ? items.get(index) : null;
    }

    public void add(String item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void remove(String item) {
        // Removes only the first equal item; a missing item leaves the list unchanged.
        items.remove(item);
    }

    public int size() {
        return items.size();
    }
}
