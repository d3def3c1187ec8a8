/*
 * Holds one arc read from a stream and turns it into a drawable shape. readFields reads the base
 * fields, then five doubles (start x and y, end x and y, radius) and a type byte, and builds the
 * GArc2d from them. getBounds and createRenderNode both work from that arc and return null until
 * it has been read. The render node is an ArcStroke, or a LineSegment between the end points when
 * the arc reports itself invalid, colored from the inherited style.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.Shape2D;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.IOException;

public class ArcElement extends StyledElement
{
	private GArc2d arc;
	private byte arcType;

	public ArcElement()
	{
		layer = EntityType.KIND_3;
	}

	@Override
	public GBox2d getBounds()
	{
		// Null before readFields has built the arc, so callers must allow for missing bounds.
		return arc != null
			? arc.getBox()
			: null;
	}

	@Override
	public void readFields(DataInputStream in, GVector2d origin) throws IOException
	{
		super.readFields(in, origin);
		double x, y, endx, endy, r;
		x = DataStreamUtils.readDouble(in);
		y = DataStreamUtils.readDouble(in);
		endx = DataStreamUtils.readDouble(in);
		endy = DataStreamUtils.readDouble(in);
		r = DataStreamUtils.readDouble(in);
		arcType = in.readByte();
		arc = new GArc2d(new GVector2d(x, y), new GVector2d(endx, endy), r, arcType);
	}

	@Override
	protected SceneElement createRenderNode()
	{
		Shape2D g = null;
		if (arc != null)
		{
			// an invalid arc is drawn as a straight line between its end points
			if (!arc.isValid())
				g = new LineSegment(new GLine2d(arc.startPt, arc.endPt));
			else
				g = new ArcStroke(arc);
			g.setColor(new ShapeColor(style));
		}
		return g;
	}

	@Override
	public int getSerializedSize()
	{
		return 0;
	}

	@Override
	public int getType()
	{
		return 0;
	}
}
