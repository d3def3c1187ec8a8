/*
 * Holds a note placed at origin: a box of width by height density units, converted to pixels and
 * scaled for drawing and hit tests, plus a list of text lines and a style number. buildShape draws
 * the box and places the anchor, while createShapeBase draws a sprite chosen by noteStyle.
 * readFields, readHeader and writeFields share one layout: style byte, origin as two doubles
 * offset by the file origin, width and height ints, a short line count and each line
 * length-prefixed.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.Density;
import app.display.GlDrawable;
import app.display.PolygonGroup;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextureSprite;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A note annotation: a box of width by height density units around origin, a list of text lines,
 * and noteStyle, which selects the sprite drawn for it.
 */
public class MediaNote extends Annotation
{
	public int width;
	public int height;
	public GVector2d origin=new GVector2d();
	public List<String> lines=new LinkedList<String>();
	public int noteStyle;

	public MediaNote()
	{
		style=ShapeType.NOTE;
	}

	public final void setSize(int width,int height)
	{
		this.width=width;
		this.height=height;
	}

	@SuppressWarnings("unused")
	public final void addLine(String line)
	{
		lines.add(line);
	}

	public final void setOrigin(GVector2d pos)
	{
		origin.set(pos);
	}

	@SuppressWarnings("unused")
	public final void removeLine(int index)
	{
		lines.remove(index);
	}

	public final BoundingBox buildPath(float scale)
	{
		// origin is the box centre, as hitTest also assumes; the box is rotated about that centre
		// by rotation.
		double w=Density.getInstance().toPixels(width)*(double)scale;
		double h=Density.getInstance().toPixels(height)*(double)scale;
		BoundingBox q=new BoundingBox(origin,w,h);
		return GeometryUtils.rotateBox(q,new GVector2d(origin),rotation);
	}

	@Override
	public int getVersionBase() { return 1; }

	@Override
	public int getRevisionBase() { return 3; }

	@Override
	public BoundingBox getBoundsBase() { return null; }

	@Override
	public int serializedSizeBase()
	{
		int len=headerSize+FLAG_BASE+(FLAG_EXTRA*2)+(FLAG_SIZE*2)+FLAG_SELECTED;
		int llen=0;
		for (String line:lines)
		{
			// Each line adds its byte length in the platform default charset plus a fixed per-line
			// amount.
			byte[] b=line.getBytes();
			llen+=FLAG_SELECTED+b.length;
		}
		return len+llen;
	}

	public List<String> getLines() { return lines; }

	public int getStyle() { return noteStyle; }

	@Override
	public GVector2d getTailPoint(float scale) { return null; }

	@Override
	public GlDrawable createShapeBase() { return new TextureSprite(noteStyle,origin,width,height); }

	@Override
	public GlDrawable buildShape(float scale)
	{
		ShapeGroup group=new ShapeGroup();
		BoundingBox q=buildPath(scale);
		// expand changes q in place, so the second call grows the already padded box and the
		// anchor ends up beyond both expansions.
		q.expand(snapDistance*scale,rotation);
		group.addChild(new PolygonGroup(q,1,new RgbaColor(1.0f,1.0f,1.0f,1.0f)));
		q.expand(snapDistance*2*scale,rotation);
		// This also stores the computed point in the anchor field.
		group.addChild(createAnchorShape(anchor=getRotatedEnd(q),scale));
		return group;
	}

	@Override
	public boolean hitTest(BoundingBox box,float scale)
	{
		// Axis-aligned box centred on origin; rotation is not applied here, unlike buildPath.
		BoundingBox q=new BoundingBox();
		float w=Density.getInstance().toPixels(width);
		float h=Density.getInstance().toPixels(height);
		q.min.set(
				origin.x-w*0.5*scale,
				origin.y-h*0.5*scale);
		q.max.set(
				origin.x+w*0.5*scale,
				origin.y+h*0.5*scale);
		if (box!=null)
			return(q.intersects(box));
		return false;
	}

	public MediaNote(int noteStyle)
	{
		this();
		this.noteStyle=noteStyle;
	}

	@Override
	public void readFields(LimitedInputStream in,GVector2d origin) throws IOException
	{
		super.readFields(in,origin);
		noteStyle=in.readByte();
		double x=BinaryIO.readDouble(in);
		double y=BinaryIO.readDouble(in);
		x-=origin.x;
		y-=origin.y;
		// Stored origin is local: the file value minus the reader's origin.
		this.origin.set(x,y);
		width=BinaryIO.readInt(in);
		height=BinaryIO.readInt(in);
		short count=BinaryIO.readShort(in);
		// Lines are appended to the existing list, so any lines already held are kept; a negative
		// count reads none.
		for (short i=0;i<count;i++)
		{
			String line=BinaryIO.readLengthPrefixedString(in,2);
			lines.add(line);
		}
	}

	@Override
	public byte readHeader(LimitedInputStream in,Origin origin) throws IOException
	{
		byte b=super.readHeader(in,origin);
		if (b!=0)
			return b;
		noteStyle=in.readByte();
		double x=BinaryIO.readDouble(in);
		double y=BinaryIO.readDouble(in);
		x-=origin.x;
		y-=origin.y;
		this.origin.set(x,y);
		width=BinaryIO.readInt(in);
		height=BinaryIO.readInt(in);
		short count=BinaryIO.readShort(in);
		for (short i=0;i<count;i++)
		{
			String line=BinaryIO.readLengthPrefixedString(in,2);
			lines.add(line);
		}
		return 0;
	}

	@Override
	public void writeFields(DataOutputStream out,Origin origin) throws IOException
	{
		super.writeFields(out,origin);
		// The string length-prefix size of 2 here must match the 2 used by both readers.
		out.writeByte(noteStyle);
		double x=this.origin.x+origin.x;
		double y=this.origin.y+origin.y;
		BinaryIO.writeDouble(out,x);
		BinaryIO.writeDouble(out,y);
		BinaryIO.writeInt(out,width);
		BinaryIO.writeInt(out,height);
		BinaryIO.writeShort(out,(short)lines.size());
		for (String line:lines)
			BinaryIO.writeString(out,line,2);
	}

	@Override
	public void moveTo(GVector2d offset)
	{
		// Replaces origin with a new vector rather than updating it in place as setOrigin does, so
		// outside holders of the old vector do not see the move.
		origin=origin.add(offset);
		dirty=true;
	}
}
