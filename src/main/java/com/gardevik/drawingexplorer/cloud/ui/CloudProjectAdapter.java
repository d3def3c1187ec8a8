/*
 * Keeps cloud projects in two lists, super and normal, and presents them to a list view as one
 * sequence with all super projects first. Callers add or remove projects, call sortProjects to
 * order each list with ItemNameComparator, and then call notifyDataSetChanged. getView reuses or
 * creates CloudProjectItemView rows and binds the project at each position.
 */
package com.gardevik.drawingexplorer.cloud.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.gardevik.drawingexplorer.viewer.engine.DisplayScale;

/**
 * 项目列表适配器，负责排序，适配显示项目列表数据
 */
public class CloudProjectAdapter extends BaseAdapter {
	/**
	 * Raw lists of CloudProject. Which list a project goes into, or is removed from, is chosen by
	 * its isSuperProject flag.
	 */
	private List superProjects;
	private List normalProjects;
	private Context context;
	
	public CloudProjectAdapter(Context context) {
		this.context = context;
		superProjects = new LinkedList();
		normalProjects = new LinkedList();
	}
	
	public void clear(){
		superProjects.clear();
		normalProjects.clear();
	}
	
	public void addProject(CloudProject project){
		if(project.isSuperProject){
			superProjects.add(project);
		}else{
			normalProjects.add(project);
		}
	}
	
	/**
	 * Compares the name without regard to case against every name in both lists, so "Plan" matches
	 * an existing "PLAN". Rename uses this to reject duplicate names.
	 */
	public boolean containsName(String name){
		Iterator it = superProjects.iterator();
		while (it.hasNext()){
			CloudProject project=(CloudProject) it.next();
			if(project.name.equalsIgnoreCase(name)){
				return true;
			}
		}
		it=normalProjects.iterator();
		while (it.hasNext()){
			CloudProject project=(CloudProject) it.next();
			if(project.name.equalsIgnoreCase(name)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 分别对超级项目和普通项目列表排序
	 */
	public void sortProjects(){
		Collections.sort(superProjects, new ItemNameComparator());
		Collections.sort(normalProjects, new ItemNameComparator());
	}
	
	/**
	 * Looks only in the list picked by isSuperProject, so a project whose flag changed after it
	 * was added is not found.
	 */
	public void removeProject(CloudProject project){
		if(project.isSuperProject){
			superProjects.remove(project);
		}else{
			normalProjects.remove(project);
		}
	}
	
	@Override
	public int getCount() {
		return superProjects.size()+normalProjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions below the super count index superProjects and the rest are shifted down. For
		// example, with 2 super and 3 normal projects, position 3 gives normalProjects.get(1). A
		// position outside 0 to count-1 makes the list's get throw IndexOutOfBoundsException.
		Object itemObj = null;
		int superSize=superProjects.size();
		if (position < superSize) {
			itemObj = superProjects.get(position);
		} else {
			itemObj = normalProjects.get(position - superSize);
		}
		return itemObj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is rebound rather than rebuilt; a new row gets a fixed 65 dp height
		// through DisplayScale.
		if (view == null){
			CloudProjectItemView cpiv = new CloudProjectItemView(this.context, parent);
			int itemHeight = DisplayScale.getInstance().dpToPx(65);	// 项目条目高度
			cpiv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			view = cpiv;
		}
		CloudProjectItemView cpiv = (CloudProjectItemView)view;
		CloudProject item = (CloudProject) getItem(position);
		cpiv.setProjectItem(item);
		return cpiv;
	}
}
