/*
 * Plain holder for an external reference's name and its loaded, path-changed and error flags.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

public class GExternalXrefData {
	public String name;
	public boolean isLoaded;
	public boolean isPathChanged;
	public boolean isError;
}
