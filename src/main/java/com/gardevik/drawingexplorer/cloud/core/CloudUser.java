/*
 * Holds a user's id and name with an ordered list of project ids. addProject does not check for an
 * existing entry, so the list can hold duplicates.
 */
package com.gardevik.drawingexplorer.cloud.core;

import java.util.ArrayList;
import java.util.List;

public class CloudUser {
	private String id;
	private String name;
	private List<String> projectList;
	public CloudUser(String user_id, String user_name){
		id = user_id;
		name = user_name;
		projectList = new ArrayList<String>();
	}
	
	public String id(){
		// Both accessors return a new String with the same text, so a null id or name makes them
		// throw.
		return new String(id);
	}
	public String name(){
		return new String(name);
	}
	
	public void addProject(final String projectid){
		projectList.add(projectid);
	}
	
	public void removeProject(final String projectid){
		// Removes only the first matching id, compared with equals.
		projectList.remove(projectid);
	}
	
	public void removeAllProject(){
		projectList.clear();
	}
	
	public int projectCount(){
		return projectList.size();
	}
	
	public String getProjectIDAt(int index){
		// An out-of-range index yields null.
		return (index>-1 && index<projectList.size()) ? projectList.get(index) : null;
	}
}
