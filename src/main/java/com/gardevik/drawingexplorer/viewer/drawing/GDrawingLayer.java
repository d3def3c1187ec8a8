/*
 * A layer record holding an ID, a name, a color value and a visibility flag. All four are set once
 * in the constructor and exposed through getters only; GDrawingLayers uses the ID as its lookup
 * key.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

public class GDrawingLayer {
    private int nID;
    private String sName;
    private int nColor;
    private boolean bVisible;
    
    public GDrawingLayer(int nID, String sName, int nColor, boolean bVisible) {
        this.nID = nID;
        this.sName = sName;
        this.nColor = nColor;
        this.bVisible = bVisible;
    }
    
    public int getID() {
        return nID;
    }
    
    public String getName() {
    	return sName;
    }
    
    public int getColor() {
        return nColor;
    }
    
    public boolean isVisible() {
        return bVisible;
    }
}
