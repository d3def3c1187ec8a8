/*
 * Holds a name and a path and orders items by name, ignoring case.
 */
package app.files;

public class SortableItem implements Comparable<SortableItem>{
    public String name;

    public String path;

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMode(int val) {
    }

    public void setIndex(int index) {
    }
    
    @Override
    public int compareTo(SortableItem other) {
        // A null name on this item throws IllegalArgumentException rather than sorting first or
        // last.
        if (this.name != null)
            return this.name.compareToIgnoreCase(other.name);
        else
            throw new IllegalArgumentException();
    }
}
