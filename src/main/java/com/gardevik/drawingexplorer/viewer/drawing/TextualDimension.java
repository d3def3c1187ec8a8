/*
 * Builds, stores and reloads a dimension that traces a polyline of straight and arc segments, puts
 * a slanted tick at each end, and labels it with its scaled total length beside a leader and an
 * underline. The constructor or readFrom fills the points, the arcs keyed by segment start index,
 * the text position, height and scale, and then buildShapes turns them into an ElementGroup held
 * in renderNode and caches the world bounds. writeTo writes the same fields in the order readFrom
 * reads them, adding back the load context origin that readFrom subtracts. getSerializedSize
 * follows that layout.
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
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Dimension element that labels the total length of a polyline.
 */
public class TextualDimension extends DrawElement
{
	/**
	 * Points which form the reference polyline. Every two adjacent points define
	 * a polyline segment.
	 */
	private List points;

	/**
	 * Arc segments in the polyline. Each arc is indexed by the index of its first
	 * point.
	 */
	private SparseArray arcs;

	/**
	 * Position of the text, in world coordinates.
	 */
	private GVector2d textPosition;

	/**
	 * Height of the text, in world coordinates.
	 */
	private float textHeight;

	/**
	 * Line width of the line shapes.
	 */
	private short lineWidth;

	/**
	 * Scale applied to the measured length.
	 */
	private float scale;

	/**
	 * Cached world space bounds.
	 */
	private GBox2d bounds;

	/**
	 * Default constructor
	 */
	public TextualDimension()
	{
		points = new ArrayList();
		arcs = new SparseArray();
		textPosition = new GVector2d();
		bounds = null;

		renderNode = null;
		visible = false;
		layer = EntityType.KIND_111;
	}

	/**
	 * Constructor
	 *
	 * @param pts
	 *            Points of the reference polyline.
	 * @param crvs
	 *            Arcs between adjacent point pairs.
	 * @param vh
	 *            Height of the text label, in world coordinates.
	 * @param tx
	 *            Text position, X, in world coordinates.
	 * @param ty
	 *            Text position, Y, in world coordinates.
	 */
	public TextualDimension(List pts, SparseArray crvs, float vh, double tx, double ty)
	{
		visible = false;

		// Copies the list but not the points, so later changes to the caller's list do not reach
		// this element.
		points = new ArrayList(pts);

		// The arcs are re-added under their own segment indices, so each still replaces the
		// straight segment between points i and i+1.
		arcs = new SparseArray();
		for(int i = 0; i < crvs.size(); i++)
			arcs.append(crvs.keyAt(i), (GArc2d)crvs.valueAt(i));

		textHeight = vh;
		lineWidth = 3;
		textPosition = new GVector2d(tx, ty);
		bounds = null;

		layer = EntityType.KIND_111;

		// Shapes and bounds are built at once, so getBounds has a value right after construction.
		buildShapes();
	}

	/**
	 * Creates the shapes and recomputes the cached bounds.
	 */
	private void buildShapes()
	{
		// Bounds stay null when there are fewer than two points, because no segment exists then.
		bounds = null;

		// For example, 4 points give 3 segments, indices 0 to 2, and an arc keyed 2 covers points
		// 2 and 3.
		int numSegs = points.size() - 1;
		if(numSegs > 0)
		{
			ElementGroup group = new ElementGroup();
			ShapeColor col = new ShapeColor(style);

			double length = 0;
			for(int i = 0; i < numSegs; i++)
			{
				// A segment with an arc adds its arc length; any other adds its chord length.
				GArc2d arc = (GArc2d)arcs.get(i);
				if(arc == null)
				{
					GVector2d start = (GVector2d)points.get(i);
					GVector2d end = (GVector2d)points.get(i+1);

					length += start.distanceTo(end);

					LineSegment line = new LineSegment(new GLine2d(start, end));
					line.setLineWidth(lineWidth);
					line.setColor(col);

					group.addElement(line);
				}
				else
				{
					ArcStroke stroke = new ArcStroke(arc);
					length += arc.length();

					stroke.setLineWidth(lineWidth);
					stroke.setColor(col);

					group.addElement(stroke);
				}
			}

			GVector2d dir, norm;
			GVector2d nulDir = new GVector2d(1.0f, 0.0f);

			GVector2d start = (GVector2d)points.get(0);
			GVector2d end = (GVector2d)points.get(1);

			dir = end.sub(start);
			double len1 = dir.length();

			// At the start, the tick direction is the radius from the arc center to the first
			// point turned by -45 degrees, or for a straight first segment the segment direction
			// turned by +45 degrees.
			GArc2d arc = (GArc2d)arcs.get(0);
			if(arc != null)
			{
				norm = start.sub(arc.getCenterPt());
				norm.normal();
				norm = norm.rotate(-Math.PI/4);
			}
			else
			{
				dir.normal();
				nulDir.set(dir);
				norm = nulDir.rotate(Math.PI/4);
			}

			// Key last - 2 is the final segment, so its arc, if any, sets the tick direction at
			// the last point in the same way.
			int last = points.size();

			GVector2d lastPt = (GVector2d)points.get(last - 1);
			end = (GVector2d)points.get(last - 2);

			dir = lastPt.sub(end);
			double len2 = dir.length();

			GVector2d nulNorm = new GVector2d(1.0f, 0.0f);

			arc = (GArc2d)arcs.get(last - 2);
			if(arc != null)
			{
				dir = lastPt.sub(arc.getCenterPt());
				dir.normal();
				nulNorm = dir.rotate(-Math.PI/4);
			}
			else
			{
				dir.normal();
				nulNorm.set(dir);
				nulNorm = nulNorm.rotate(Math.PI/4);
			}

			// Slanted tick marks across both ends of the polyline
			double clen = Math.min(len1, len2) * 0.02;

			// Each tick is centered on its end point and reaches clen either way along its
			// direction, where clen is 2% of the shorter of the first and last chords. For
			// example, chords of 50 and 200 give clen = 1.
			GVector2d tmp = new GVector2d(start.x + clen*norm.x, start.y + clen*norm.y);
			GVector2d nulEnd = new GVector2d(start.x - clen*norm.x, start.y - clen*norm.y);
			LineSegment line = new LineSegment(new GLine2d(tmp, nulEnd));
			line.setLineWidth(lineWidth);
			line.setColor(col);
			group.addElement(line);

			tmp = new GVector2d(lastPt.x + clen*nulNorm.x, lastPt.y + clen*nulNorm.y);
			nulEnd = new GVector2d(lastPt.x - clen*nulNorm.x, lastPt.y - clen*nulNorm.y);
			line = new LineSegment(new GLine2d(tmp, nulEnd));
			line.setLineWidth(lineWidth);
			line.setColor(col);
			group.addElement(line);

			// Above 100 the scaled length is rounded to a whole number, so 123.6 becomes 124 and
			// prints as "124". Up to 100 the pattern keeps at most two decimals, so 3.14159 prints
			// as "3.14".
			length = length * scale;
			if( length > 100) {
				length = (int) (length + 0.5);
			}
			final String STR_DECIMAL = "#0.##";
			DecimalFormat decFormat = new DecimalFormat(STR_DECIMAL);
			String txt = decFormat.format(length);
			// The font width is multiplied by textHeight below to set the underline length.
			double txtLen = GFontUtil.getTextWidth(txt);

			// Leader from the text position to the last polyline point
			dir = textPosition.sub(lastPt);
			// dir still holds textPosition minus the last point, and the underline side below
			// depends on it even when no leader is drawn.
			if(Double.compare(dir.length(), 1e-4) > 0)
			{
				LineSegment leaderLine = new LineSegment(new GLine2d(textPosition, lastPt));
				leaderLine.setColor(col);
				group.addElement(leaderLine);
			}

			// The text underline runs left or right of the text position, depending on the leader's side
			end = dir.rotate(-rotation);

			// In the label's unrotated frame, text to the left of the last point gets an underline
			// running further left, away from the leader, and text to the right gets one running
			// right.
			if(end.x < 0)
				end.set(-1, 0);
			else
				end.set(1, 0);

			end = end.rotate(rotation);
			// end becomes the far end of the underline, textHeight times the text width from the
			// text position.
			end = textPosition.add(end.mul(textHeight * txtLen));

			LineSegment leaderLine = new LineSegment(new GLine2d(textPosition, end));
			leaderLine.setColor(col);
			group.addElement(leaderLine);

			norm = new GVector2d(0, 1);
			norm = norm.rotate(rotation);

			// The label sits at the middle of the underline, raised by 0.2 textHeight along the
			// rotated up vector so it sits above the line.
			GVector2d basePt = GVector2d.midPoint(textPosition, end);
			basePt = basePt.add(norm.mul(textHeight*0.2));

			Point3d pos = new Point3d((float)basePt.x, (float)basePt.y, 0);
			TextLabel label = new TextLabel(txt, pos, (float)Math.toDegrees(rotation),
											textHeight, (byte) 2, (byte) 1);
			label.setColor(col);
			group.addElement(label);

			renderNode = group;

			// With a rotation, the box is built in a frame turned by -rotation about the origin,
			// so it lines up with the label, and is then rotated back by rotateBox.
			if(Double.compare(Math.abs(rotation), 1e-6) > 0)
			{
				// Compute the bounds in the rotated frame, then rotate them back
				GVector2d pivot = new GVector2d(0, 0);
				GBox2d box = null;

				for(int i = 0; i < numSegs; i++)
				{
					GArc2d crv = (GArc2d)arcs.get(i);
					if(crv == null)
					{
						// Copies keep rotatePoint from moving the stored points.
						GVector2d segStart = new GVector2d((GVector2d)points.get(i));
						GVector2d segEnd = new GVector2d((GVector2d)points.get(i + 1));
						GeometryUtils.rotatePoint(segStart, pivot, -rotation);
						GeometryUtils.rotatePoint(segEnd, pivot, -rotation);
						box = new GBox2d(segStart, segEnd);
					}
					else
					{
						// A new arc from the stored arc's points keeps rotate from changing the
						// arcs entry.
						GArc2d narc = new GArc2d(crv.startPt, crv.endPt, crv.getCenterPt(), false);
						narc.rotate(pivot, -rotation);
						box = narc.getBox();
					}

					if(bounds == null)
						bounds = new GBox2d(box);
					else
						bounds.expandToBox(box);
				}

				GVector2d tpos = new GVector2d(textPosition);
				GeometryUtils.rotatePoint(tpos, pivot, -rotation);
				GeometryUtils.rotatePoint(end, pivot, -rotation);
				// Only the segments, the text position and the underline end go into the bounds.
				// The ticks and the raised label are not added.
				bounds.expandToPoint(tpos);
				bounds.expandToPoint(end);
				bounds = GeometryUtils.rotateBox(bounds, pivot, rotation);
			}
			else
			{
				for(int i = 0; i < numSegs; i++)
				{
					GArc2d crv = (GArc2d)arcs.get(i);
					GBox2d box = null;

					if(crv == null)
						box = new GBox2d((GVector2d)points.get(i), (GVector2d)points.get(i + 1));
					else
						box = crv.getBox();

					if(bounds == null)
						bounds = new GBox2d(box);
					else
						bounds.expandToBox(box);
				}

				bounds.expandToPoint(textPosition);
				bounds.expandToPoint(end);
			}
		}
	}

	@Override
	public byte readFrom(DataInputStream is, LoadContext lc) throws IOException
	{
		// Element fields are read only when the base read returns 0. Any other code is passed back
		// with nothing more read.
		byte result = super.readFrom(is, lc);
		if(result == 0)
		{
			lineWidth = DataStreamUtils.readShort(is);

			int pointCount = DataStreamUtils.readInt(is);
			for (int i = 0; i < pointCount; i++)
			{
				double x = DataStreamUtils.readDouble(is) - lc.originX;
				double y = DataStreamUtils.readDouble(is) - lc.originY;
				GVector2d pt = new GVector2d(x, y);
				points.add(pt);
			}

			int crvCount = DataStreamUtils.readInt(is);
			for (int i = 0; i < crvCount; i++)
			{
				int startIdx = DataStreamUtils.readInt(is);
				// An arc must start a real segment, so with 5 points the index must be 0 to 3. A
				// larger index would make get(startIdx + 1) fail.
				if(startIdx < 0 || startIdx >= points.size() - 1)
					throw new IOException("Arc index out of range: " + startIdx);
				double x = DataStreamUtils.readDouble(is) - lc.originX;
				double y = DataStreamUtils.readDouble(is) - lc.originY;
				GVector2d cp = new GVector2d(x, y);

				GVector2d st = new GVector2d((GVector2d)points.get(startIdx));
				GVector2d ed = new GVector2d((GVector2d)points.get(startIdx + 1));

				// A nonzero flag swaps the arc's start and end, matching the byte writeTo sets for
				// reversed arcs.
				byte flipped = is.readByte();
				GArc2d arc = null;
				if(flipped == 0)
					arc = new GArc2d(st, ed, cp, false);
				else
					arc = new GArc2d(ed, st, cp, false);
				// If the index is already present, SparseArray.append replaces that arc, so the
				// last arc read for a segment wins.
				arcs.append(startIdx, arc);
			}

			double x = DataStreamUtils.readDouble(is) - lc.originX;
			double y = DataStreamUtils.readDouble(is) - lc.originY;
			textPosition.set(x, y);

			textHeight = DataStreamUtils.readFloat(is);

			scale = DataStreamUtils.readFloat(is);

			// Shapes are rebuilt only after scale is read, because the label text depends on it.
			buildShapes();

			result = 0;
		}

		return result;
	}

	@Override
	public int getType()
	{
		return 1;
	}

	@Override
	public GBox2d getBounds()
	{
		// Returns a copy so callers cannot change the cached box. It is null while no shapes have
		// been built.
		return bounds == null ? null : new GBox2d(bounds);
	}

	public void setTextPosition(double x, double y)
	{
		// Marks the element dirty rather than rebuilding, so bounds keep their old value until
		// buildShapes runs again.
		textPosition.set(x, y);
		dirty = true;
	}

	public void setScale(float scale)
	{
		// Neither rebuilds nor marks dirty, so the label shows the new scale only after the next
		// buildShapes.
		this.scale = scale;
	}

	@Override
	public void writeTo(DataOutputStream os, LoadContext sc) throws IOException
	{
		// The field order here must match readFrom exactly, or later fields are read from the
		// wrong bytes.
		super.writeTo(os, sc);

		DataStreamUtils.writeShort(os, lineWidth);

		int pointCount = points.size();
		DataStreamUtils.writeInt(os, pointCount);

		for(int i = 0; i < pointCount; i++)
		{
			GVector2d pos = (GVector2d)points.get(i);
			DataStreamUtils.writeDouble(os, pos.x + sc.originX);
			DataStreamUtils.writeDouble(os, pos.y + sc.originY);
		}

		int crvCount = arcs.size();
		DataStreamUtils.writeInt(os, crvCount);

		for(int i = 0; i < crvCount; i++)
		{
			int idx = arcs.keyAt(i);
			// Looking up by key returns the same arc as valueAt(i).
			GArc2d crv = (GArc2d)arcs.get(idx);
			GVector2d cp = crv.getCenterPt();

			DataStreamUtils.writeInt(os, idx);
			DataStreamUtils.writeDouble(os, cp.x + sc.originX);
			DataStreamUtils.writeDouble(os, cp.y + sc.originY);

			GVector2d vert = (GVector2d)points.get(idx);

			// 0 when the arc starts at its first polyline point, 1 when it is reversed
			byte b = 0;
			// The arc counts as reversed when its start point is not near the polyline point at
			// its own index.
			if(!GeometryUtils.isNear(crv.startPt, vert))
				b = 1;

			os.writeByte(b);
		}

		DataStreamUtils.writeDouble(os, textPosition.x + sc.originX);
		DataStreamUtils.writeDouble(os, textPosition.y + sc.originY);

		DataStreamUtils.writeFloat(os, textHeight);

		DataStreamUtils.writeFloat(os, scale);
	}

	@Override
	protected SceneElement createRenderNode()
	{
		// Shapes are rebuilt on each call, so they reflect the current text position and scale.
		buildShapes();
		return renderNode;
	}

	@Override
	public int getSerializedSize()
	{
		int pointCount = points.size();
		int crvCount = arcs.size();
		// The terms follow writeTo in order: a tag-sized term for the line width, the point count,
		// two coordinates per point, the arc count, then for each arc an index, two center
		// coordinates and a flag, then two text position coordinates and two floats for height and
		// scale.
		int result = headerSize + SIZE_TAG + SIZE_INT + (pointCount * SIZE_POINT * 2) +
					 SIZE_INT + (crvCount * (SIZE_INT + SIZE_POINT * 2 + SIZE_FLAG)) +
					 SIZE_POINT * 2 + SIZE_FLOAT * 2;

		return result;
	}
}
