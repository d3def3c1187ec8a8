/*
 * Keeps the drawing's items in insertion order and serializes them as a count followed by, for
 * each item, a type byte and the item's own data. Loading maps each type byte to a class through
 * GDrawingItemRegisty, creates it reflectively and lets it read its data, then recomputes the
 * combined bounding box. The box is rebuilt only after a load, so add and remove leave it
 * unchanged.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GDrawingItems {
	private List<GBaseDrawingItem> list = new LinkedList<GBaseDrawingItem>();
	private GBox2d boundingBox;
	
	public void add(GBaseDrawingItem drawingitem) {
		list.add(drawingitem);
	}
	
	public void remove(GBaseDrawingItem drawingitem) {
		list.remove(drawingitem);
	}
	
	public void clear(){
		// Each item is cleared before the list itself is emptied.
		Iterator<GBaseDrawingItem> itor = list.iterator();
		GBaseDrawingItem item;
		while(itor.hasNext())
		{
			item = itor.next();
			item.clear();
		}
		list.clear();
	}
	
	public Iterator<GBaseDrawingItem> GetIterator()	{
		return list.iterator();
	}
	
	public void loadFromBinStream(DataInputStream dis) throws IOException {
		GBaseDrawingItem baseitem = null;
		String classname = null;
		int nItemCount = DataStreamUtils.readInt(dis);
		for (int i = 0; i < nItemCount; i++){
			byte nItemType = dis.readByte();
			classname = GDrawingItemRegisty.getInstance().findClass(nItemType);
			// An unregistered type byte is skipped, and no item data is read for it.
			if(classname != null) {
				try{
					// Registered classes need a public no-argument constructor; any failure ends
					// the load, as the stream cannot stay aligned past that item.
					baseitem = (GBaseDrawingItem) Class.forName(classname).newInstance();
					baseitem.loadFromBinStream(dis);
					list.add(baseitem);
				}
				catch(IOException e){
					throw e;
				}
				catch(Exception e){
					throw new IOException("Cannot load drawing item " + classname, e);
				}
			}
		}
		buildWholeBox();
	}
	
	public void SaveToBinStream(DataOutputStream out) throws IOException {
		GBaseDrawingItem item;
		int nItemCount = list.size();
		DataStreamUtils.writeInt(out, nItemCount);
		Iterator<GBaseDrawingItem> itor = list.iterator();
		while (itor.hasNext()){
			item = itor.next();
			// The type byte comes first, matching the readByte in loadFromBinStream.
			out.writeByte(item.pType.getValue());
			item.saveToBinStream(out, new GCRXSerialInfo());
		}
	}
	
	private void buildWholeBox() {
		// Starting from null means an empty list, or items that all lack a box, gives a null
		// result; the first box is copied so that expanding never changes that item's own box.
		boundingBox = null;
		GBaseDrawingItem item;
		Iterator<GBaseDrawingItem> itr = GetIterator();
		while (itr.hasNext()){
			item = itr.next();
			GBox2d itemBox = item.getBoundingBox();
			if (itemBox != null){
				if (this.boundingBox == null) {
					this.boundingBox = new GBox2d(itemBox);
				} else {
					this.boundingBox.expandToBox(itemBox);
				}
			}
		}
	}

	/**
	 * Null until a load finds at least one item with a box.
	 */
	public GBox2d GetBoundingBox(){
		return boundingBox;
	}
	
	public int count() {
		return list.size();
	}
	
}
