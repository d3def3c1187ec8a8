/*
 * Holds one straight segment read as four doubles after the base fields, and turns it into a line
 * shape in the layer's color and a box around its endpoints.
 */
package app.drawing.dimension;

import app.display.GlDrawable;
import app.display.LineShape;
import app.display.BufferedShape;
import app.display.RgbaColor;
import app.drawing.shape.BoundingBox;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.IOException;

public class LineEntity extends BaseShape
{
	public LineEntity()
	{
		this.style = ShapeType.LINE_ENTITY; // 直线
	}
	
	@Override
	public int getVersionBase()
	{
		return 0;
	}
	
	@Override
	public void readFields(LimitedInputStream dis, GVector2d offset) throws IOException
	{
		super.readFields(dis, offset);
		
		double x1 = BinaryIO.readDouble(dis);
		double y1 = BinaryIO.readDouble(dis);
		double x2 = BinaryIO.readDouble(dis);
		double y2 = BinaryIO.readDouble(dis);
		
		// The coordinates are kept exactly as read; the offset is only passed to the base class.
		line = new GLine2d( new GVector2d(x1,y1), new GVector2d(x2,y2) );
	}

	@Override
	public GlDrawable createShapeBase()
	{
		// line stays null until readFields runs, so an unread entity gives no drawable and no
		// bounds.
		if( null != line )
		{
			BufferedShape bs = new LineShape(line);
			bs.setColor(new RgbaColor(layer));
			return bs;
		}
		
		return null;
	}

	@Override
	public BoundingBox getBoundsBase()
	{
		if( null != line )
		{
			return new BoundingBox(line.getBox());
		}
		
		return null;
	}

	public GLine2d line;

	@Override
	public int serializedSizeBase()
	{
		return 0;
	}
}
