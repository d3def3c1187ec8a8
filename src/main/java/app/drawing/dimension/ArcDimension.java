/*
 * Stores an arc as start, end and center points plus a text height, saves and loads them, and
 * builds a shape group containing the arc, a short radial tick at each endpoint and a label with
 * the swept angle in degrees. readHeader subtracts the load offset from each coordinate and
 * writeFields adds the origin back, so points are held relative to that origin. Bounds are
 * computed once on first request and then cached.
 */
package app.drawing.dimension;

import app.display.ArcLine;
import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.AngleUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class ArcDimension extends Annotation
{
	public ArcDimension()
	{
		visible = false;
		start = new GVector2d();
		end = new GVector2d();
		center = new GVector2d();
		this.style = ShapeType.ARC_DIMENSION; // 圆弧标注
	}
	
	/**
	 * Takes the start, end and center from the given arc and keeps the text height that later
	 * sizes and places the label.
	 */
	public ArcDimension(GArc2d arc, float textHeight)
	{
		visible = false;
		start = new GVector2d(arc.startPt);
		end = new GVector2d(arc.endPt);
		center = new GVector2d(arc.getCenterPt());
		this.textHeight = textHeight;
		this.style = ShapeType.ARC_DIMENSION; // 圆弧标注
	}

	@Override
	public int getVersionBase()
	{
		return 1;
	}

	@Override
	public int getRevisionBase()
	{
		return 2;
	}
	
	@Override	
	public byte readHeader( LimitedInputStream dis, Origin offset ) throws IOException
	{
		// A nonzero result from the base header is passed straight back, and nothing further is
		// read.
		byte result = super.readHeader(dis, offset);
		
		if( 0 != result )
		{
			return result;
		}
		
		// Six doubles follow in the order start, end, center, each shifted by the offset;
		// writeFields writes them in the same order with the origin added back.
		double x1 = BinaryIO.readDouble(dis) - offset.x;
		double y1 = BinaryIO.readDouble(dis) - offset.y;
		double x2 = BinaryIO.readDouble(dis) - offset.x;
		double y2 = BinaryIO.readDouble(dis) - offset.y;
		double x3 = BinaryIO.readDouble(dis) - offset.x;
		double y3 = BinaryIO.readDouble(dis) - offset.y;
		
		start.set(x1,y1);
		end.set(x2,y2);
		center.set(x3,y3);
		
		textHeight = BinaryIO.readFloat(dis);
		
		return 0;
	}
	
	@Override
	public void writeFields(DataOutputStream dos, Origin origin) throws IOException
	{
		super.writeFields(dos, origin);
		
		BinaryIO.writeDouble(dos, start.x + origin.x );
		BinaryIO.writeDouble(dos, start.y + origin.y );
		BinaryIO.writeDouble(dos, end.x + origin.x );
		BinaryIO.writeDouble(dos, end.y + origin.y );
		BinaryIO.writeDouble(dos, center.x + origin.x );
		BinaryIO.writeDouble(dos, center.y + origin.y );
		BinaryIO.writeFloat(dos, textHeight );
	}
	
	@Override
	public GlDrawable createShapeBase()
	{
		// On an encoding error the trace is printed and whatever shape was set before is returned,
		// which may be null.
		try
		{
			buildShapes();
		}
		catch( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		
		return shape;
	}

	@Override
	public BoundingBox getBoundsBase()
	{
		// Bounds are computed only once; after moving start, end or center, set bounds to null or
		// the old box keeps coming back.
		if( null == bounds )
		{
			computeBounds();
		}
		
		//WARNING: 方法每次都返回一份新的副本
		return new BoundingBox(bounds);
	}
	public final void computeBounds()
	{
		GArc2d arc = new GArc2d(start,end,center,false);
		
		// When the rotation is larger than 1e-6 in magnitude, the arc is turned back by -rotation
		// about the origin and boxed, and that box is then turned forward by rotation.
		if( Double.compare(Math.abs(rotation),1e-6) > 0 )
		{
			GVector2d rotationCenter = new GVector2d(0,0);
			arc.rotate( rotationCenter, (-rotation) );
			
			bounds = GeometryUtils.rotateBox( new BoundingBox(arc.getBox()), rotationCenter, rotation );
		}
		else
		{
			bounds = new BoundingBox(arc.getBox());
		}
	}
	
	public final void buildShapes() throws UnsupportedEncodingException
	{
		ShapeGroup group = new ShapeGroup();
		RgbaColor color = new RgbaColor(this.layer);
		
		//半径
		double radius = center.distanceTo(start);
		//圆弧
		GArc2d arc = new GArc2d(start, end, center, false);
		ArcLine arcLine = new ArcLine(arc, 6);
		arcLine.setColor(color);
		arcLine.setLineWidth(2);
		group.addChild(arcLine);
		//端点线长度
		double marklineLength = radius * 0.02;
		//端点1线
		GVector2d startDirection = start.sub(center);
		startDirection.normal();
		startDirection = startDirection.mul(marklineLength);
		GVector2d startPt1 = start.sub(startDirection);
		GVector2d startPt2 = start.add(startDirection);
		//端点2线
		GVector2d endDirection = end.sub(center);
		endDirection.normal();
		endDirection = endDirection.mul(marklineLength);
		GVector2d endPt1 = end.sub(endDirection);
		GVector2d endPt2 = end.add(endDirection);
		//创建端点线
		LineShape startLineShape = new LineShape(new GLine2d(startPt1, startPt2));
		startLineShape.setLineWidth(2);
		startLineShape.setColor(color);
		group.addChild(startLineShape);
		//创建端点线
		LineShape endLineShape = new LineShape(new GLine2d(endPt1, endPt2));
		endLineShape.setLineWidth(2);
		endLineShape.setColor(color);
		group.addChild(endLineShape);

		//创建标注文本
		double arcAngle = arc.getEndAngle() - arc.getStartAngle();
		// The sweep (end minus start) is normalized with a tolerance of 0.0001 and then converted
		// to degrees, so pi/2 becomes 90 and formats as "90", and 45.678 formats as "45.68".
		arcAngle = AngleUtils.normalizeAngle(arcAngle, 0.0001);
		arcAngle /= Math.PI;
		arcAngle *= 180.0;    //转化为角度值
		DecimalFormat decFormat = new DecimalFormat("#0.##");
		String angle = decFormat.format(arcAngle).concat("%%d");
		//垂直向量
		double midAngle = arc.getStartAngle() + Math.toRadians(arcAngle) * 0.5;
		GVector2d textDir = new GVector2d(Math.cos(midAngle), Math.sin(midAngle));
		textDir.normal();
		//角度正则化
		double textAngle = textDir.angle();
		textAngle = AngleUtils.normalizeAngle(textAngle, 0.0001);
		double textAngle2 = 0.0;
		GVector2d textPt;
		// Past pi the label sits inside the arc at radius minus half the text height and is turned
		// by +90 degrees; otherwise it sits outside at radius plus 0.2 text height and is turned
		// by -90 degrees. At a midAngle of pi/2 this gives angle 0, horizontal text above the arc.
		if (textAngle > Math.PI)
		{
			textAngle2 = textAngle + 0.5*Math.PI;
			textPt = center.add(textDir.mul((radius - textHeight*0.5)));
		}
		else
		{
			textAngle2 = textAngle - 0.5*Math.PI;
			textPt = center.add(textDir.mul((radius + textHeight*0.2)));
		}
		Point3f loc = new Point3f((float)textPt.x, (float)textPt.y, 0.0f);
		TextShape ts = new TextShape(angle, loc, (float)Math.toDegrees(textAngle2), (float)(1.2 * textHeight), (byte)2, (byte)1 );
		ts.setColor(color);
		group.addChild(ts);

		this.shape = group;
	}

	@Override
	public int serializedSizeBase()
	{
		return headerSize + FLAG_EXTRA * 6 + FLAG_LINE;
	}
	
	public GVector2d start;
	public GVector2d end;
	public GVector2d center;
	
	public float textHeight;
	
	public BoundingBox bounds = null;
}
