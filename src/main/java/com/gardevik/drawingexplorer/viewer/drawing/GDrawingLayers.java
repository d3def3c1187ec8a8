/*
 * Keeps layers both in insertion order and indexed by ID. The list gives the save order and the
 * first layer, and the SparseArray gives lookup by ID; addLayer and clear update both so they stay
 * in step. The stream layout is a count followed by that many records of int ID, string, int color
 * and boolean visibility, and load and save use the same layout.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GDrawingLayers
{
    private List<GDrawingLayer> list;
    private SparseArray<GDrawingLayer> layerMap;
    
    public GDrawingLayer curLayer;
    
    public GDrawingLayers()
    {
        list = new ArrayList<GDrawingLayer>();
        layerMap = new SparseArray<GDrawingLayer>();
    }
    
    public void addLayer(GDrawingLayer layer)
    {
        // A layer whose ID is already present is dropped, so the first one wins, and a stream with
        // repeated IDs yields fewer layers than its count.
        if (layerMap.get(layer.getID()) == null)
        {
            list.add(layer);
            layerMap.put(layer.getID(), layer);
        }
    }
    
    public GDrawingLayer GetLayerByID(int layerID) {
    	return layerMap.get(Integer.valueOf(layerID).intValue());
    }
    
    public void clear() {
    	list.clear();
    	layerMap.clear();
    }
    
    public void loadFromBinStream(DataInputStream input)
    	throws IOException
    {
    	int nCnt = DataStreamUtils.readInt(input);
    	for (int i=0; i<nCnt; ++i)
    	{
    		int nId = DataStreamUtils.readInt(input);
    		String sName = DataStreamUtils.readString(input, 1);
    		int nColor = DataStreamUtils.readInt(input);
    		boolean bVisible = input.readBoolean();
    		GDrawingLayer layer = new GDrawingLayer(nId, sName, nColor, bVisible);
    		addLayer(layer);
    	}
    	// 设置当前图层： 取第一个
    	if (nCnt > 0) {
    		// curLayer changes only when at least one record was read; with a count of zero it
    		// keeps its earlier value. Loading does not clear first, so element 0 is the first
    		// record only if the collection was empty beforehand.
    		curLayer = list.get(0);
    	}
    }
    
    public void SaveToBinStream(DataOutputStream output)
    	throws IOException
    {
    	int nCnt = list.size();
    	DataStreamUtils.writeInt(output, nCnt);
    	for (int i=0; i<nCnt; ++i)
    	{
    		GDrawingLayer layer = list.get(i);
    		DataStreamUtils.writeInt(output, layer.getID());
    		DataStreamUtils.writeString(output, layer.getName(), 1);
    		DataStreamUtils.writeInt(output, layer.getColor());
    		output.writeBoolean(layer.isVisible());
    	}
    }
}
