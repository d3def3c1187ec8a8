/*
 * Groups scene objects in an ordered list and draws them in insertion order, skipping null
 * entries; hiding the group hides every child without changing their own visibility flags.
 * Children are reached by position, by identity or by tag.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import java.util.Iterator;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class GCompositeSceneObj extends GBaseSceneObj {
	
	private LinkedList<GBaseSceneObj> objs;
	
	public GCompositeSceneObj() {
		objs = new LinkedList<GBaseSceneObj>();
	}

	@Override
	public void Draw(GL10 gl, float ratio, boolean isBlackGround) {
		if(!Visible())
			return;
		Iterator<GBaseSceneObj> itor = objs.iterator();
		while(itor.hasNext()) {
			GBaseSceneObj obj = itor.next();
			if(obj != null){
				obj.Draw(gl, ratio, isBlackGround);
			}
		}
	}
	
	public void AddSceneObj(GBaseSceneObj obj) {
		objs.add(obj);
	}
	
	public void RemoveSceneObj(GBaseSceneObj obj) {
		// Removes only the first occurrence matched with equals.
		objs.remove(obj);
	}
	
	public int GetChildCount(){
		return objs.size();
	}
	
	/**
	 * Index access follows LinkedList rules and throws IndexOutOfBoundsException outside
	 * 0..size-1.
	 */
	public GBaseSceneObj GetChild(int index){
		return objs.get(index);
	}
	
	public void SetChild(int index,GBaseSceneObj child){
		objs.set(index, child);
	}
	
	public int IndexOfChild(GBaseSceneObj child){
		return objs.indexOf(child);
	}
	
	/**
	 * Compares tags by reference, not equals, and returns the first match or -1. Objects with null
	 * tags match each other; null children are skipped.
	 */
	public int findByTag(GBaseSceneObj child){
		int index = -1;
		for(int i = 0;i<objs.size();i++){
			GBaseSceneObj obj = objs.get(i);
			if(obj != null && obj.tag == child.tag){
				return i;
			}
		}
		return index;
	}
	
	public void Clear(){
		objs.clear();
	}

}
