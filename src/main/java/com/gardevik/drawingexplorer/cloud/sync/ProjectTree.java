/*
 * Holds one project's catalogue tree plus its list of upload entries. Nodes hang under a root
 * built from the project's rootCatalogueId, and each added node is also indexed by id in a map
 * that addNode and removeNode keep in step with the parent lists; the constructor does not put the
 * root into the map. Reply callbacks fill and prune the tree through clearNodes, addNode and
 * removeNode, and the counting methods write their totals back into the wrapped Project.
 */
package com.gardevik.drawingexplorer.cloud.sync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProjectTree {
    private Project project;
    private Map nodesById; // id -> CatalogueNode

    private CatalogueNode root;
    private List uploads;
    private boolean syncing;

    public ProjectTree(Project project){
        this.project = project;
        this.nodesById = new HashMap();

        CloudFileInfo rootInfo = new CloudFileInfo();
        rootInfo.id = project.rootCatalogueId;
        root = new CatalogueNode(rootInfo);

        uploads = new LinkedList();
        syncing = false;
    }

    public void setSyncing(boolean syncing){
        this.syncing = syncing;
    }

    public boolean isSyncing(){
        return syncing;
    }

    public String getProjectId(){
        return project.id;
    }

    public String getRecord(){
        return project.record;
    }

    public void setRecord(String record){
        project.record = record;
    }

    public Project getProject(){
        return project;
    }

    public void setProject(Project project){
        String record = this.project.record; // 记录id保持不变！
        this.project = project;
        this.project.record = record;
    }

    public void clearNodes(){
        // Empties the id map and every child list under the root. The root node and its id stay,
        // so the tree can be refilled straight away.
        nodesById.clear();
        root.clearChildren();
    }

    public void addUpload(UploadTask upload){
        uploads.add(upload);
        // Keeps the project's userNumber equal to the size of the upload list, so adding a third
        // entry sets it to 3.
        project.userNumber = uploads.size();
    }

    public void removeUpload(String id){
        // Removes only the first entry whose id matches and then recounts; an unknown id removes
        // nothing. The id must not be null.
        for(int i = 0, count = uploads.size(); i < count; i++){
            UploadTask task = (UploadTask) uploads.get(i);
            if(id.equals(task.id)){
                uploads.remove(task);
                break;
            }
        }
        project.userNumber = uploads.size();
    }

    public void clearUploads(){
        uploads.clear();
        project.userNumber = 0;
    }

    public void setUploadMessage(String id, String message){
        // Only the first matching entry is updated; an unknown id is ignored.
        for(int i = 0, count = uploads.size(); i < count; i++){
            UploadTask task = (UploadTask) uploads.get(i);
            if(id.equals(task.id)){
                task.message = message;
                break;
            }
        }
    }

    // 计算当前项目的图纸数量
    public void updateDrawingCount(){
        // Counts every non-folder node in the id map, at any depth, and stores the total as the
        // project's drawingNumber.
        int count = 0;
        Iterator iter = nodesById.entrySet().iterator(); // 遍历
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            CatalogueNode node = (CatalogueNode) entry.getValue();
            if(!node.isFolder())
                count++;
        }
        project.drawingNumber = count;  // 更新项目对象中的图纸数量
    }

    public boolean isRootId(String catalogueId){
        return root.getId().equals(catalogueId);
    }

    public void collectDrawings(String catalogueId, LinkedList drawings){
        // For the root id the whole map is scanned, so drawings come out in hash order rather than
        // tree order.
        if(isRootId(catalogueId)){
            Iterator iter = nodesById.values().iterator();
            while(iter.hasNext()){
                CatalogueNode node = (CatalogueNode) iter.next();
                if(!node.isFolder()) // drawings only
                    drawings.add(node.getData());
            }
        }
        else{
            // For any other id the subtree is walked depth first in child order, recursing into
            // folders; an id not in the map adds nothing.
            CatalogueNode node = (CatalogueNode) nodesById.get(catalogueId);
            if(node != null){
                int count = node.getChildCount();
                for(int i = 0; i < count; i++){
                    CatalogueNode child = node.getChild(i);
                    if(!child.isFolder())
                        drawings.add(child.getData());
                    else
                        collectDrawings(child.getId(), drawings); // recursion
                }
            }
        }
    }

    public CatalogueNode getRootChild(int index){
        return root.getChild(index);
    }

    public int getRootChildCount(){
        return root.getChildCount();
    }

    public CatalogueNode findNode(String catalogueId){
        return (CatalogueNode) nodesById.get(catalogueId);
    }

    public void addNode(CatalogueNode node){
        // The parent must be the root or already be in the map; otherwise findNode returns null
        // and addChild throws, so parents have to be added before their children.
        String catalogueId = node.getData().parentId;
        if(isRootId(catalogueId))
            root.addChild(node);
        else{
            CatalogueNode parent = findNode(catalogueId);
            parent.addChild(node);
        }
        nodesById.put(node.getId(), node);
    }

    public void removeNode(CatalogueNode node){
        if(node.isFolder()){ // remove child nodes first !!!
            int count = node.getChildCount();
            // The loop runs from the last index down because each recursive call also takes that
            // child out of this node's list; with children at 0 and 1, it removes 1 and then 0.
            for(int i = count; i >= 1; i--){
                removeNode(node.getChild(i - 1));
            }
        }
        String catalogueId = node.getData().parentId;
        if(isRootId(catalogueId))
            root.removeChild(node);
        else{
            // Unlike addNode, an unknown parent is tolerated here, and the node still leaves the
            // map.
            CatalogueNode parent = (CatalogueNode) nodesById.get(catalogueId);
            if(parent != null)
                parent.removeChild(node);
        }
        nodesById.remove(node.getId());
    }

    public UploadTask getUpload(int index){
        if(index > -1 && index < getUploadCount()){
            return (UploadTask) uploads.get(index);
        }
        return null;
    }

    public int getUploadCount(){
        return uploads.size();
    }
}
