/*
 * Keeps a project's files as a tree under a root node built from RootDirId, plus an id-to-node map
 * for lookup. The root node itself is never put in the map. Files must be added parent before
 * child, since addCloudFile finds a non-root parent only through the map. Removal walks the tree
 * depth first, and the drawing count is recomputed from the map on demand.
 */
package com.gardevik.drawingexplorer.cloud.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CloudProject {
	private CloudProjectData data;
	private Map<String, CloudFile> fileMap;
	private CloudFile rootDir;
	
	public CloudProject(CloudProjectData projectdata){
		data = projectdata;
		fileMap = new HashMap<String, CloudFile>();
		
		CloudFileData rootFileData = new CloudFileData();
		rootFileData.Id = projectdata.RootDirId;
		rootDir = new CloudFile(rootFileData);
	}
	
	public CloudProjectData data(){
		return data;
	}
	
	public String id(){
		return data.Id;
	}
	
	public boolean isRootDir(final String fileid){
		return rootDir.id().equals(fileid);
	}
	
	public void clear(){
		fileMap.clear();
		rootDir.clearChildren();
	}
	
	public void addCloudFile(final CloudFile cloudfile){
		final String parentid = cloudfile.data().ParentId;
		if( isRootDir(parentid) ){
			rootDir.addChild(cloudfile);
		}else{
			// The parent must already have been added; otherwise this lookup returns null and
			// addChild throws.
			CloudFile parent = getFileById(parentid);
			parent.addChild(cloudfile);
		}
		
		fileMap.put(cloudfile.id(), cloudfile);
	}
	
	public void removeCloudFile(final CloudFile cloudfile){
		if(cloudfile.isDir()){
			int childnum = cloudfile.childrenCount();
			// Walks the children from last to first so that each removal does not shift the
			// indices still to visit: with 3 children it removes index 2, then 1, then 0.
			for(int i=childnum; i>=1; --i){
				CloudFile child = cloudfile.getChildByIndex(i-1);
				removeCloudFile(child);
			}
		}
		
		final String parentid = cloudfile.data().ParentId;
		if( isRootDir(parentid) ){
			rootDir.removeChild(cloudfile);
		}else{
			// Unlike addCloudFile, this tolerates a parent that is not in the map.
			CloudFile parent = fileMap.get(parentid);
			if(parent != null)
				parent.removeChild(cloudfile);
		}
		fileMap.remove(cloudfile.id());
	}
	
	public int fileCount(){
		// Counts only the top-level entries under the root, not every file in the project.
		return rootDir.childrenCount();
	}
	
	public CloudFile getFileByIndex(final int index){
		return rootDir.getChildByIndex(index);
	}
	
	public CloudFile getFileById(final String id){
		return fileMap.get(id);
	}
	
	public void refreshDrawingCount(){
		Set<Map.Entry<String, CloudFile>> set = fileMap.entrySet();
		Iterator<Map.Entry<String, CloudFile>> itor = set.iterator();
		// Counts every non-directory node in the map; with two drawings and one folder the result
		// is 2.
		int drawcount = 0;
		while(itor.hasNext()){
			Map.Entry<String, CloudFile> entry = itor.next();
			CloudFile file = entry.getValue();
			if( ! file.isDir() ){
				++drawcount;
			}
		}
		data.DrawingCount = drawcount;
	}
}
