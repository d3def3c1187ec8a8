/*
 * Stores a point marker: an insert position, a size and a style byte, read in that order after the
 * base fields. Its bounding box is a square centered on the insert point whose half side is half
 * the size rounded up.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.IOException;

public class GPointItem extends GBaseDrawingItem {
    private GVector2d insertPt = new GVector2d();
     private short size;
     private byte pointStyle;

     public GPointItem()
     {
         super();
         pType = GDrawingItemType.ditPoint;
     }

     @Override
     public void doLoadFromBinStream( DataInputStream stream) throws IOException
     {
         super.doLoadFromBinStream(stream);

         insertPt.x = DataStreamUtils.readDouble(stream);
         insertPt.y = DataStreamUtils.readDouble(stream);
         size = DataStreamUtils.readShort(stream);
         pointStyle = stream.readByte();
     }

     @Override
     public GBox2d getBoundingBox()
     {
         GBox2d boundingBox = new GBox2d();
         // Rounding up keeps odd sizes inside the box: size 5 gives half side 3, so x runs from
         // insertPt.x - 3 to insertPt.x + 3; size 0 gives a box of zero extent.
         double halfSide = Math.ceil((double)this.size/2d);
         boundingBox.min.x = insertPt.x - halfSide;
         boundingBox.min.y = insertPt.y - halfSide;
         boundingBox.max.x = insertPt.x + halfSide;
         boundingBox.max.y = insertPt.y + halfSide;
         return boundingBox;
     }
 
     @Override
     public int getDataLength() {
     	return 0;
     }     
     @Override
     public int getCurVersion() {
     	return 0;
     }
}
