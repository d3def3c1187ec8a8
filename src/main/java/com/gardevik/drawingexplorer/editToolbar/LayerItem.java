/*
 * A row in the layer list: a display name and whether it is selected.
 */
package com.gardevik.drawingexplorer.editToolbar;

class LayerItem {
    public String name;
    public boolean selected;
    final LayerListView owner;

    LayerItem(LayerListView owner) {
        this.owner = owner;
        this.selected = false;
    }
}
