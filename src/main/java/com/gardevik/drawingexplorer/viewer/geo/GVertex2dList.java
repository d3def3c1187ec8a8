/*
 * Ordered vertex list of a polyline, where each vertex's type and radius describe the segment
 * running to the next vertex. getBox builds a GLine2d or a GArc2d for each consecutive pair and
 * combines their boxes.
 */
package com.gardevik.drawingexplorer.viewer.geo;

import java.util.ArrayList;
import java.util.List;

public class GVertex2dList
{
	private List<GVertex2d> vertices = new ArrayList<GVertex2d>();

	public int size()
	{
		return this.vertices.size();
	}

	public void clear()
	{
		this.vertices.clear();
	}

	public GVertex2d itemAt(int idx)
	{
		return this.vertices.get(idx);
	}

	public void addLineVertex(GVector2d point)
	{
		GVertex2d vertex = new GVertex2d();
		// The point is copied into the vertex's own vector, not stored by reference.
		vertex.point.set(point);
		vertex.type = 0;
		vertex.radius = 0;
		this.vertices.add(vertex);
	}

	public void addArcVertex(GVector2d point, byte arcType, double radius)
	{
		GVertex2d vertex = new GVertex2d();
		vertex.point.set(point);
		vertex.type = arcType;
		vertex.radius = radius;
		this.vertices.add(vertex);
	}

	public GBox2d getBox()
	{
		GBox2d box = null;
		// n vertices give n-1 segments, so a list with fewer than two vertices returns null.
		for (int i = 0; i < this.vertices.size() - 1; ++i)
		{
			GVertex2d vtxA = this.vertices.get(i);
			GVertex2d vtxB = this.vertices.get(i + 1);
			GSegment2d segment;
			// Type 0 is straight; any other code builds an arc from the starting vertex's radius
			// and type.
			if (vtxA.type == 0)
			{
				segment = new GLine2d(vtxA.point, vtxB.point);
			}
			else
			{
				segment = new GArc2d(vtxA.point, vtxB.point, vtxA.radius, vtxA.type);
			}

			// The first segment's box becomes the result, and each later segment's box is merged
			// into it through expandToBox.
			if (box == null)
				box = segment.getBox();
			else
				box.expandToBox(segment.getBox());
		}
		return box;
	}
}
