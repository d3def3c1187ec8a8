/*
 * A single process-wide registry that maps an integer item type code to a class name string. The
 * first name registered for a code is kept and later ones are ignored, and findClass returns null
 * for a code never registered.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

public class GDrawingItemRegisty {
	private SparseArray<String> classMap;
	private static final GDrawingItemRegisty instance = new GDrawingItemRegisty();
	
	public static GDrawingItemRegisty getInstance() {
		return instance;
	}
	
	public void registerDrawingItem(int nType, String className) {
		if (classMap.get(nType) == null) {
			classMap.put(nType, className);
		}
	}
	
	public String findClass(int nType) {
		return classMap.get(nType);
	}
	
	private GDrawingItemRegisty() {
		classMap = new SparseArray<String>();
	}
}
