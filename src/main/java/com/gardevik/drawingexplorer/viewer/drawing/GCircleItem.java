/*
 * Holds a plain circle read from a binary stream: the base fields, then the line width, line
 * style, center and radius. It is rendered as a composite of two arcs in the item's color. Its
 * bounding box comes from the stored circle.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;
import com.gardevik.drawingexplorer.viewer.engine.GArc2DSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GBaseSceneObj;
import com.gardevik.drawingexplorer.viewer.engine.GColor;
import com.gardevik.drawingexplorer.viewer.engine.GCompositeSceneObj;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GCircle2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataInputStream;
import java.io.IOException;

public class GCircleItem extends GBaseDrawingItem
{

	public GCircleItem() {
		super();
		pType = GDrawingItemType.ditCircle;
	}
	
	private GCircle2d	circleLine = new GCircle2d();
	private short		lineWidth;
	private byte		lineStyle;

	@Override
	public void doLoadFromBinStream(DataInputStream input) throws IOException
	{
		// The reads must follow the stream layout exactly: a short, a byte, then three doubles
		// (center x, center y, radius).
		super.doLoadFromBinStream(input);
		lineWidth = DataStreamUtils.readShort(input);
		lineStyle = input.readByte();
		double x = DataStreamUtils.readDouble(input);
		double y = DataStreamUtils.readDouble(input);
		circleLine.center.set(x, y);
		circleLine.radius = DataStreamUtils.readDouble(input);
	}

	@Override
	protected GBaseSceneObj buildSceneObj()
	{
		GCompositeSceneObj sceneObj;
		if(circleLine != null)
		{
			sceneObj = new GCompositeSceneObj();
			// The endpoints are the rightmost and leftmost points of the circle; for center (0,0)
			// and radius 3 they are (3,0) and (-3,0).
			GVector2d pt1 = new GVector2d(circleLine.center.x + circleLine.radius, circleLine.center.y);
			GVector2d pt2 = new GVector2d(circleLine.center.x - circleLine.radius, circleLine.center.y);
			GArc2d arcLine1 = new GArc2d(pt1, pt2, circleLine.radius, (byte) 1);
			// The second arc uses the same radius and flag with start and end swapped, so the two
			// arcs together span the pair of endpoints in both directions.
			GArc2d arcLine2 = new GArc2d(pt2, pt1, circleLine.radius, (byte) 1);
			GArc2DSceneObj arcObj1 = new GArc2DSceneObj(arcLine1);
			GArc2DSceneObj arcObj2 = new GArc2DSceneObj(arcLine2);
			arcObj1.SetSingleColor(new GColor(nColor));
			arcObj2.SetSingleColor(new GColor(nColor));
			sceneObj.AddSceneObj(arcObj1);
			sceneObj.AddSceneObj(arcObj2);
		}
		else
		{
			sceneObj = null;
		}
		return sceneObj;
	}

	@Override
	public GBox2d getBoundingBox()
	{
		// Delegated to GCircle2d, which computes the box from the center and radius loaded above.
		return circleLine.getBox();
	}

	@Override
	public int getDataLength()
	{
		return 0;
	}

	@Override
	public int getCurVersion()
	{
		return 0;
	}
	
}
