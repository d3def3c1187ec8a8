/*
 * Models a measured area outline as a list of vertices in which edge i runs from point i to point
 * i+1 and may be replaced by an arc stored under key i, plus a label position, text size, scale,
 * area and perimeter. readFrom and writeTo move the data through a binary stream, subtracting the
 * load context origin on read and adding it back on write. buildShapes turns the edges into
 * strokes and adds two measurement labels. updateBounds reuses buildShapes to set the render node
 * while it computes the bounding box, so setMeasure, or a version 2 or later readFrom, must run
 * before getBounds returns anything but null.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import android.util.SparseArray;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Representation of an area.
 */
public class AreaElement extends DisplayElement
{
	
	/**
	 * Vertices as GVector2d; an outline needs at least two of them before any edge, bound or shape
	 * is produced.
	 */
	private List points;
	/**
	 * Arcs keyed by edge index: the key i makes edge i an arc from point i to i+1 instead of a
	 * straight line.
	 */
	private SparseArray arcs;
	private GVector2d labelPos;
	private GBox2d bounds;
	/**
	 * Base label height; both labels are drawn at 1.2 times this value.
	 */
	private float textSize;
	/**
	 * Multiplies the perimeter once and the area twice when the labels are built, so scale 2 shows
	 * 4 times the stored area.
	 */
	private float scale;
	private double area;
	private double perimeter;
	
	/**
	 * Create a new area element (do not add the primitives yet).
	 */
	public AreaElement()
	{
		this.points = new ArrayList();
		this.arcs = new SparseArray();
		this.labelPos = new GVector2d();
		this.bounds = null;
		this.visible = false;
		this.layer = EntityType.KIND_112;
	}
	
	/**
	 * Create a new area element with the specified points and arcs.
	 */
	public AreaElement(List sourcePoints, SparseArray sourceArcs,
			double labelX, double labelY)
	{
		// The containers are new, but the point and arc objects themselves are shared with the
		// caller's collections.
		this.points = new ArrayList(sourcePoints);
		this.arcs = new SparseArray();
		for(int i=0; i<sourceArcs.size(); i++) {
			this.arcs.append(sourceArcs.keyAt(i), (GArc2d)sourceArcs.valueAt(i));
		}
		this.labelPos = new GVector2d(labelX, labelY);
		this.bounds = null;
		this.visible = false;
		this.layer = EntityType.KIND_112;
	}
	
	/**
	 * Update the bounding area for the area element.
	 */
	private void updateBounds()
	{
		int numPoints = points.size();
		// Fewer than two points means no edge, so bounds and renderNode are left as they were.
		if(numPoints-1 > 0) {
			ElementGroup group = new ElementGroup();
			buildShapes(group);
			// Set bounding area
			if(Double.compare(Math.abs(rotation), 1e-06) > 0) {
				GVector2d origin = new GVector2d(0, 0);
				// Non-horizontal orientation: create a non-axis-aligned bounding box
				GBox2d box = null;
				for(int i=0; i<numPoints-1; i++) {
					// Rotate back to zero degree
					GBox2d edgeBox = null;
					GArc2d arc = (GArc2d)arcs.get(i);
					if(arc == null) {
						// Copies are rotated so the stored points keep their positions.
						GVector2d p1 = new GVector2d((GVector2d)points.get(i));
						GVector2d p2 = new GVector2d((GVector2d)points.get(i+1));
						GeometryUtils.rotatePoint(p1, origin, -rotation);
						GeometryUtils.rotatePoint(p2, origin, -rotation);
						edgeBox = new GBox2d(p1, p2);
					} else {
						// The arc is cloned for the same reason before being rotated back to zero
						// degrees.
						GArc2d cloneArc = new GArc2d(arc.startPt, arc.endPt, arc.getCenterPt(), false);
						cloneArc.rotate(origin, -rotation);
						edgeBox = cloneArc.getBox();
					}
					// Expand the bounding box
					if(box == null) {
						box = new GBox2d(edgeBox);
					} else {
						box.expandToBox(edgeBox);
					}
				}
				// Get the final non-axis-aligned bounding box based on the aligned box
				this.bounds = GeometryUtils.rotateBox(box, origin, rotation);
			} else {
				// Horizontal orientation: create an axis-aligned bounding box
				for(int i=0; i<numPoints-1; i++) {
					// Compute the box of the edge
					GBox2d edgeBox = null;
					GArc2d arc = (GArc2d)arcs.get(i);
					if(arc == null) {
						GVector2d p1 = (GVector2d)points.get(i);
						GVector2d p2 = (GVector2d)points.get(i+1);
						edgeBox = new GBox2d(p1, p2);
					} else {
						edgeBox = arc.getBox();
					}
					// Expand the bounding box
					if(this.bounds == null) {
						this.bounds = new GBox2d(edgeBox);
					} else {
						this.bounds.expandToBox(edgeBox);
					}
				}
			}
			// Set the render node
			this.renderNode = group;
		}
	}
	
	/**
	 * Update the text size for the area label.
	 */
	private void updateTextSize()
	{
		double areaWidth = bounds.max.x - bounds.min.x;
		double areaHeight = bounds.max.y - bounds.min.y;

		String areaString = "Area:";
		try
		{
			// The label prefix comes from this byte array decoded with the "Unicode" charset; the
			// literal above remains only if that charset is unsupported.
			areaString = new String(new byte[] { (byte)0x97, 0x62, 0x79, (byte)0xEF, 0x00, 0x3A }, "Unicode");
		}
		catch(UnsupportedEncodingException excp)
		{

		}
		DecimalFormat format = new DecimalFormat("#0.00");
		areaString += format.format(area);
		double areaTextWidth = GFontUtil.getTextWidth(areaString);
		// Sizes the text so the label fills 60% of the box width; e.g. width 12 and text width 20
		// give 0.36.
		double labelHeight = 0.6 * areaWidth / areaTextWidth;
		if(Double.compare(labelHeight, 0.01) <= 0)
		{
			// Too small a result falls back to a tenth of the height, e.g. height 50 gives 5, and
			// below 1e-05 to a fixed 1.0.
			labelHeight = 0.1 * areaHeight;
			if(Double.compare(labelHeight, 1e-05) <= 0)
			{
				labelHeight = 1.0;
			}
		}

		textSize = (float)labelHeight;
	}
	
	@Override
	public byte readFrom(DataInputStream stream, LoadContext context) throws IOException
	{
		byte res = super.readFrom(stream, context);
		if(res == 0)
		{
			// Load the points
			int numPoints = DataStreamUtils.readInt(stream);
			for(int i=0; i<numPoints; i++)
			{
				double posX = DataStreamUtils.readDouble(stream) - context.originX;
				double posY = DataStreamUtils.readDouble(stream) - context.originY;
				GVector2d pt = new GVector2d(posX, posY);
				points.add(pt);
			}
			// Load the arcs
			int arcCount = DataStreamUtils.readInt(stream);
			for(int i=0; i<arcCount; i++)
			{
				// Load the arc's infomation
				// Access to the startPt, endPt, centerPoint and clockwise
				int arcId = DataStreamUtils.readInt(stream);
				double centerX = DataStreamUtils.readDouble(stream) - context.originX;
				double centerY = DataStreamUtils.readDouble(stream) - context.originY;
				GVector2d center = new GVector2d(centerX, centerY);
				GVector2d startPt = new GVector2d((GVector2d)points.get(arcId));
				GVector2d endPt = new GVector2d((GVector2d)points.get(arcId+1));
				// Any non-zero byte means clockwise.
				boolean clockwise = (stream.readByte() == 0 ? false:true);
				// Create the arc and add it into the sparse array
				GArc2d arc = null;
				if(clockwise)
				{
					// A clockwise arc is stored with its end point as start, so every stored arc
					// runs the other way from the flag.
					arc = new GArc2d(endPt, startPt, center, false);
				}
				else
				{
					arc = new GArc2d(startPt, endPt, center, false);
				}
				arcs.append(arcId, arc);
			}
			// Load other information
			double labelX = DataStreamUtils.readDouble(stream) - context.originX;
			double labelY = DataStreamUtils.readDouble(stream) - context.originY;
			labelPos.set(labelX, labelY);
			textSize = DataStreamUtils.readFloat(stream);
			scale = DataStreamUtils.readFloat(stream);
			//
			// Load area and perimeter (file version 2 and later)
			//
			if(version > 1)
			{
				this.area = DataStreamUtils.readDouble(stream);
				this.perimeter = DataStreamUtils.readDouble(stream);
				// Update bounding
				updateBounds();
			}
			else
			{
				return 2;
			}
		}
		return res;
	}
	
	@Override
	public GBox2d getBounds()
	{
		// Callers get a copy, so changing it leaves this element's bounds intact.
		return this.bounds == null ? null : new GBox2d(this.bounds);
	}
	
	/**
	 * Set the measure of the area.
	 */
	public void setMeasure(double initialArea, double initialPerimeter)
	{
		this.area = initialArea;
		this.perimeter = initialPerimeter;
		
		// Update bounds and text
		updateBounds();
		updateTextSize();
	}
	
	/**
	 * Change the scale applied to area and perimeter.
	 */
	public void setScale(float scale)
	{
		this.scale = scale;
	}
	
	@Override
	protected void buildShapes(ElementGroup group)
	{
		int count = points.size() - 1;
		if(count > 0)
		{
			ShapeColor foreColor = new ShapeColor(style);
			// Create edges in the area
			for(int i=0; i<count; i++)
			{
				GArc2d arc = (GArc2d)arcs.get(i);
				if(arc == null)
				{
					GVector2d p1 = (GVector2d)points.get(i);
					GVector2d p2 = (GVector2d)points.get(i+1);
					LineSegment lineSegment = new LineSegment(new GLine2d(p1, p2));
					lineSegment.setLineWidth(3);
					lineSegment.setColor(foreColor);
					group.addElement(lineSegment);
				}
				else
				{
					ArcStroke arcStroke = new ArcStroke(arc);
					arcStroke.setLineWidth(3);
					arcStroke.setColor(foreColor);
					group.addElement(arcStroke);
				}
			}
			// Create area text
			String areaString = "Area:";
			try
			{
				areaString = new String(new byte[] { (byte)0x97, 0x62, 0x79, (byte)0xEF, 0x00, 0x3A }, "Unicode");
			}
			catch(UnsupportedEncodingException excp)
			{

			}
			DecimalFormat format = new DecimalFormat("#0.00");
			// Example of the metric case: area 2,500,000 at scale 1 becomes 2.5 and is shown as
			// 2.500; area 400,000 becomes 0.4 and uses six decimals, 0.400000.
			double areaValue = area * scale * scale;
			if(metric) {
				// Convert from square millimeters to square meters
				areaValue = areaValue / 1000000;
				// Format the area
				String realFormat = "#0.000";
				if(areaValue < 1.0) {
					realFormat = "#0.000000";
				}
				areaString += new DecimalFormat(realFormat).format(areaValue);
				areaString += "m%%172";
			} else {
				// Format the area
				areaString += format.format(areaValue);
			}
			Point3d areaTextPosPt = new Point3d((float)labelPos.x, (float)labelPos.y, 0.0f);
			TextLabel areaText = new TextLabel(areaString, areaTextPosPt, (float)Math.toDegrees(rotation), (float)(1.2 * textSize), (byte)2, (byte)1);
			areaText.setColor(foreColor);
			group.addElement(areaText);
			// Create perimeter text
			String perimeterString = "Perimeter:";
			try
			{
				perimeterString = new String(new byte[] { 0x54, 0x68, (byte)0x95, 0x7F, 0x00, 0x3A }, "Unicode");
			}
			catch(UnsupportedEncodingException excp)
			{

			}
			// Perimeter is scaled once, not squared, and shown with two decimals.
			perimeterString += format.format(perimeter * scale);
			if(metric) {
				perimeterString += "mm";
			}
			// Places the perimeter label 0.3 times textSize below the area label along the rotated
			// up direction; at rotation 0 and textSize 10 the offset is (0, -3).
			GVector2d direction = new GVector2d(0.0, 1.0).rotate(rotation);
			GVector2d v = labelPos.add(direction.mul(-0.3 * textSize));
			Point3d perimeterTextPosPt = new Point3d((float)v.x, (float)v.y, 0.0f);
			TextLabel perimeterText = new TextLabel(perimeterString, perimeterTextPosPt, (float)Math.toDegrees(rotation), (float)(1.2 * textSize), (byte)2, (byte)0);
			perimeterText.setColor(foreColor);
			group.addElement(perimeterText);
		}
	}
	
	@Override
	public void writeTo(DataOutputStream stream, LoadContext context) throws IOException
	{
		// The order of writes must match readFrom exactly, since the reader takes fields back in
		// sequence.
		super.writeTo(stream, context);
		// Save points
		int ptCount = points.size();
		DataStreamUtils.writeInt(stream, ptCount);
		for(int i=0; i<ptCount; i++)
		{
			GVector2d pt = (GVector2d)points.get(i);
			DataStreamUtils.writeDouble(stream, pt.x + context.originX);
			DataStreamUtils.writeDouble(stream, pt.y + context.originY);
		}
		// Save arcs
		int arcCount = arcs.size();
		DataStreamUtils.writeInt(stream, arcCount);
		for(int i=0; i<arcCount; i++)
		{
			int arcId = arcs.keyAt(i);
			GArc2d arc = (GArc2d)arcs.get(arcId);
			GVector2d center = arc.getCenterPt();
			DataStreamUtils.writeInt(stream, arcId);
			DataStreamUtils.writeDouble(stream, center.x + context.originX);
			DataStreamUtils.writeDouble(stream, center.y + context.originY);
			// Writes 0 when the arc starts at point arcId and 1 when it was stored reversed, which
			// gives back the clockwise flag readFrom consumed.
			stream.writeByte(GeometryUtils.isNear(arc.startPt, (GVector2d)points.get(arcId)) ? 0:1);
		}
		// Save other information
		DataStreamUtils.writeDouble(stream, labelPos.x + context.originX);
		DataStreamUtils.writeDouble(stream, labelPos.y + context.originY);
		DataStreamUtils.writeFloat(stream, textSize);
		DataStreamUtils.writeFloat(stream, scale);
		// Area and perimeter are always written, which is the layout readFrom expects for version
		// 2 and later.
		DataStreamUtils.writeDouble(stream, area);
		DataStreamUtils.writeDouble(stream, perimeter);
	}
	
	@Override
	protected SceneElement createRenderNode()
	{
		// Each call builds a fresh group, replacing any previous render node.
		ElementGroup group = new ElementGroup();
		buildShapes(group);
		this.renderNode = group;
		return renderNode;
	}
	
	@Override
	public int getType()
	{
		return 2;
	}
	
	/**
	 * Move to the specified position.
	 */
	public void setPosition(double posX, double posY)
	{
		// Only the label anchor moves; the outline points and bounds stay where they are.
		labelPos.set(posX, posY);
		dirty = true;
	}
	
	/**
	 * Get the serialized size.
	 */
	@Override
	public int getSerializedSize()
	{
		int ptCount = points.size();
		int arcCount = arcs.size();
		
		// Counts the same sections writeTo emits: point count, points, arc count, then per arc its
		// id, center and flag.
		int size = headerSize;
		
		size += SIZE_INT;
		size += ptCount * (SIZE_POINT * 2);
		size += SIZE_INT;
		size += arcCount * (SIZE_INT + SIZE_POINT * 2 + SIZE_FLAG);
		// Label position plus the text size and scale floats.
		size += SIZE_POINT * 2 + SIZE_FLOAT * 2;
		// The area and perimeter doubles appended after the label data.
		size += SIZE_POINT * 2;
		
		return size;
	}

}
