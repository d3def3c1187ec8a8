package com.gardevik.drawingexplorer.viewer.geo;

import java.util.ArrayList;
import java.util.List;

public class GVertex2dList
{
	private List<GVertex2d> objList = new ArrayList<GVertex2d>();

	public int size()
	{
		return this.objList.size();
	}

	public void clear()
	{
		this.objList.clear();
	}

	public GVertex2d itemAt(int idx)
	{
		return this.objList.get(idx);
	}

	/**
	 * The point's coordinates are copied into a new vertex.
	 */
	public void addLineVertex(GVector2d point)
	{
		GVertex2d obj = new GVertex2d();
		obj.point.set(point);
		obj.type = 0;
		obj.radius = 0;
		this.objList.add(obj);
	}

	public void addArcVertex(GVector2d point, byte arcType, double radius)
	{
		GVertex2d obj = new GVertex2d();
		obj.point.set(point);
		obj.type = arcType;
		obj.radius = radius;
		this.objList.add(obj);
	}

	/**
	 * Returns null when there are fewer than two vertices. Each vertex's type and radius shape the
	 * segment to the next vertex, so the last vertex's type and radius are never used.
	 */
	public GBox2d getBox()
	{
		GBox2d objBox = null;
		for (int i = 0; i < this.objList.size() - 1; ++i)
		{
			GVertex2d vtxA = this.objList.get(i);
			GVertex2d vtxB = this.objList.get(i + 1);
			GSegment2d obj;
			if (vtxA.type == 0)
			{
				obj = new GLine2d(vtxA.point, vtxB.point);
			}
			else
			{
				obj = new GArc2d(vtxA.point, vtxB.point, vtxA.radius, vtxA.type);
			}

			if (objBox == null)
				objBox = obj.getBox();
			else
				objBox.expandToBox(obj.getBox());
		}
		return objBox;
	}
}
