/*
 * A tree node that wraps one CloudFileInfo and keeps its child nodes in insertion order; its id
 * and folder flag are read straight from the wrapped data.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.ArrayList;
import java.util.List;

public class CatalogueNode {
    private CloudFileInfo data;
    private List children;

    public CatalogueNode(CloudFileInfo data){
        this.data = data;
        this.children = new ArrayList();
    }

    public void addChild(CatalogueNode child){
        children.add(child);
    }

    public void removeChild(CatalogueNode child){
        children.remove(child);
    }

    public void clearChildren(){
        // Each child's subtree is cleared before this list is emptied, so every descendant list
        // ends up empty, not just this one.
        for(int i = 0, count = children.size(); i < count; i++){
            CatalogueNode node = (CatalogueNode) children.get(i);
            node.clearChildren();
        }
        children.clear();
    }

    public CatalogueNode getChild(int index){
        // Indexes out of range, negative ones included, return null instead of throwing.
        if(index > -1 && index < children.size())
            return (CatalogueNode) children.get(index);
        return null;
    }

    public int getChildCount(){
        return children.size();
    }

    public CloudFileInfo getData(){
        return data;
    }

    public String getId(){
        return data.id;
    }

    public boolean isFolder(){
        return data.folder;
    }
}
