/*
 * Keeps an ordered list of points, filled by readFields and saved by writeFields. It draws them as
 * one polyline in the layer's color and boxes them for bounds.
 */
package app.drawing.dimension;

import app.display.BufferedShape;
import app.display.GlDrawable;
import app.display.PolylineShape;
import app.display.RgbaColor;
import app.drawing.shape.BoundingBox;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Polyline extends BaseShape
{
	public Polyline()
	{
		this.style = ShapeType.POLYLINE; // 多段线
		points = new ArrayList<GVector2d>();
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
		
		// The stored count is half the number of points: each count step reads two points, so a
		// count of 3 gives six points.
		int n = BinaryIO.readInt(dis);
		
		for( int i = 0; i < n * 2; ++ i )
		{
			double x1 = BinaryIO.readDouble(dis);
			double y1 = BinaryIO.readDouble(dis);
			
			points.add( new GVector2d(x1,y1) );
		}
	}

	@Override
	public GlDrawable createShapeBase()
	{
		// An empty list or a single point gives no drawable, and getBoundsBase likewise returns no
		// box.
		if( points.size() > 1 )
		{
			BufferedShape bs = new PolylineShape(points);
			bs.setColor(new RgbaColor(layer));
			return bs;
		}
		
		return null;
	}

	@Override
	public BoundingBox getBoundsBase()
	{
		BoundingBox b = null;
		int n = points.size();

		if(n >= 2)
		{
			// The box starts from the first two points and grows to include each point after them.
			b = new BoundingBox(points.get(0), points.get(1));
			for(int i = 2; i < n; i++)
			{
				b.include(points.get(i));
			}
		}
		return b;
	}
	public List<GVector2d> points;
	
	@Override
	public void writeFields(DataOutputStream dos, Origin origin) throws IOException
	{
		super.writeFields(dos, origin);

		int n = points.size();
		// Writes half the point count, which readFields doubles back into a number of points; the
		// points are written without the origin added.
		BinaryIO.writeInt(dos, n / 2); //seg
		for (int i = 0; i < n; i++)
		{
			BinaryIO.writeDouble(dos, points.get(i).x );
			BinaryIO.writeDouble(dos, points.get(i).y );
		}
	}

	@Override
	public int serializedSizeBase()
	{
		return 0;
	}
}
