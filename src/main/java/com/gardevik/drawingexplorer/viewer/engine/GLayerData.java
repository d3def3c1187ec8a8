/*
 * Layer record that sorts by name, using case-sensitive String ordering.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class GLayerData implements Comparable {
	public String name;
	public int id;
	public int color;
	public boolean isVisible;
	 
	@Override
	public int compareTo(Object obj){
		return compareTo((GLayerData) obj);
	}
	
	public int compareTo(GLayerData data) {
		// A null name on this record throws IllegalArgumentException. A cast fails for
		// non-GLayerData arguments.
		if(this.name == null){
			throw new IllegalArgumentException();
		}else{
		   return this.name.compareTo(data.name);
		}
	}
}
