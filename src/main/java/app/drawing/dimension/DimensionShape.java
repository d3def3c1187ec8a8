/*
 * Models a length dimension: a line from startPoint to lineEnd with two arrowheads and a label
 * showing the length, optionally converted and suffixed with "m". drawInto builds the visible
 * lines and text and, as a side effect, fills arrowPoints, textHeight, textPosition, angle and the
 * geometry box, which getBoundsBase, getHitArea and hitTest read afterwards. When rotation is
 * nonzero, boxes are built in a frame rotated by -rotation about the origin and rotated back.
 * Endpoints are edited through handles placed snapDistance beyond each end, and the two
 * coordinates plus scale are saved offset by the file origin.
 */
package app.drawing.dimension;

import com.gardevik.drawingexplorer.viewer.common.HalfUpDecimalFormat;
import com.gardevik.drawingexplorer.viewer.engine.GFeaturePoint;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import app.display.Density;
import app.display.GlDrawable;
import app.display.LineShape;
import app.display.RgbaColor;
import app.display.ShapeGroup;
import app.display.TextShape;
import app.display.TextureSprite;
import app.drawing.main.DrawingScene;
import app.drawing.shape.BoundingBox;
import app.drawing.shape.GeometryUtils;
import app.drawing.shape.Point3f;
import app.ui.dialog.AngleUtils;
import app.ui.dialog.BinaryIO;
import app.ui.dialog.LimitedInputStream;
import app.ui.dialog.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A linear dimension between startPoint and lineEnd with an arrowhead at each end and a length
 * label. drawInto fills geometry, arrowPoints, textHeight, textPosition and angle.
 */
public class DimensionShape extends Annotation
{
	public GVector2d startPoint;
	public GVector2d lineEnd;
	public boolean hasEndPoint=false;
	public GVector2d[] arrowPoints=null;
	public BoundingBox geometry=null;
	public float textHeight;
	public GVector2d textPosition;
	public double angle;
	public float scale;

	/**
	 * A new dimension has no end point yet, so createShapeBase shows only a sprite at startPoint
	 * until setEndPoint runs.
	 */
	public DimensionShape()
	{
		locked=true;
		visible=false;
		startPoint=new GVector2d();
		lineEnd=new GVector2d();
		arrowPoints=null;
		geometry=null;
		scale=1;
		style=ShapeType.DIMENSION;
		snapDistance=Density.getInstance().toPixels(50.0f);
	}

	@Override
	public boolean hitTest(BoundingBox box,float scale)
	{
		// Falls back to the bare geometry box when no hit area can be built.
		BoundingBox q=getHitArea(scale);
		if (q==null)
			q=getBoundsBase();
		if ((q==null)||(box==null))
			return false;
		// With rotation, both the hit area and the query box's centre are turned by -rotation into
		// the unrotated frame; the query box keeps its width and height and is rebuilt around the
		// moved centre.
		if (Double.compare(Math.abs(rotation),1e-6d)>0)
		{
			GVector2d origin=new GVector2d(0,0);
			GVector2d[] corners=q.getCorners();
			GeometryUtils.rotateAll(corners,origin,-rotation);
			q=new BoundingBox();
			q.setCorners(corners);
			GVector2d center=new GVector2d(box.getCenter());
			GeometryUtils.rotateAround(center,origin,-rotation);
			box=new BoundingBox(center,box.getWidth(),box.getHeight());
			return q.intersects(box);
		}
		return q.intersects(box);
	}

	@Override
	public BoundingBox getBoundsBase() { return new BoundingBox(geometry); }

	@Override
	public BoundingBox getHitArea(float scale)
	{
		// Without two handles the hit area is just the drawn geometry.
		BoundingBox b=getBoundsBase();
		if ((handles==null)||(handles.length<2))
			return b;
		// Padding for thin lines. With handleSize 6 and scale 2 this is 20, so a nearly horizontal
		// dimension gets a band 20 tall centred on the mean y. Only one axis is padded.
		double hitLineLen=((handleSize+4)*scale);
		if (Double.compare(Math.abs(rotation),1e-6d)>0)
		{
			GVector2d origin=new GVector2d(0,0);
			GVector2d p1=new GVector2d(handles[0]);
			GVector2d p2=new GVector2d(handles[1]);
			GeometryUtils.rotateAround(p1,origin,-rotation);
			GeometryUtils.rotateAround(p2,origin,-rotation);
			BoundingBox h=new BoundingBox(p1,p2);
			if (Double.compare(Math.abs(p2.y-p1.y),hitLineLen)<0)
			{
				h.min.y=(p1.y+p2.y-hitLineLen)*0.5d;
				h.max.y=(p1.y+p2.y+hitLineLen)*0.5d;
			}
			else if (Double.compare(Math.abs(p2.x-p1.x),hitLineLen)<0)
			{
				h.min.x=(p1.x+p2.x-hitLineLen)*0.5d;
				h.max.x=(p1.x+p2.x+hitLineLen)*0.5d;
			}
			// Arrow points and the label's far corners are added so the rotated hit area covers
			// everything drawInto drew; this reads values left by the last drawInto call.
			if (arrowPoints!=null)
				for (int i=0;i<4;i++)
				{
					p1=new GVector2d(arrowPoints[i]);
					GeometryUtils.rotateAround(p1,origin,-rotation);
					h.include(p1);
				}
			double textWidth=startPoint.distanceTo(lineEnd)*0.4d;
			GVector2d d1=lineEnd.sub(startPoint);
			d1.normal();
			double angle2=angle+Math.PI*0.5d;
			GVector2d d2=new GVector2d(Math.cos(angle2),Math.sin(angle2));
			p1=textPosition.add(d1.mul(textWidth*0.5));
			p2=textPosition.add(d2.mul(textHeight)).
					add(d1.mul(-textWidth*0.5));
			GeometryUtils.rotateAround(p1,origin,-rotation);
			GeometryUtils.rotateAround(p2,origin,-rotation);
			h.include(p1);
			h.include(p2);
			return GeometryUtils.rotateBox(h,origin,rotation);
		}
		// Unrotated case: the handle span, padded as above, is then unioned with the drawn
		// geometry.
		BoundingBox h=new BoundingBox(handles[0],handles[1]);
		if (Double.compare(Math.abs(handles[1].y-handles[0].y),hitLineLen)<0)
		{
			h.min.y=(handles[0].y+handles[1].y-hitLineLen)*0.5d;
			h.max.y=(handles[0].y+handles[1].y+hitLineLen)*0.5d;
		}
		else if (Double.compare(Math.abs(handles[1].x-handles[0].x),
				hitLineLen)<0)
		{
			h.min.x=(handles[0].x+handles[1].x-hitLineLen)*0.5d;
			h.max.x=(handles[0].x+handles[1].x+hitLineLen)*0.5d;
		}
		h.union(b);
		return h;
	}

	@Override
	public GlDrawable createShapeBase()
	{
		ShapeGroup group=new ShapeGroup();
		// Until an end point is set there is no length to show, so a 16 by 16 sprite marks the
		// start.
		if (!hasEndPoint)
			group.addChild(new TextureSprite(5,startPoint,16,16));
		else drawInto(group);
		return group;
	}

	@Override
	public void setHighlighted(int index)
	{
		// cachedPoint is copied into the start for index 0 and into the end for any other index.
		if (cachedPoint==null)
			return;
		if (index==0)
			setStartPoint(cachedPoint);
		else setEndPoint(cachedPoint);
	}

	@Override
	public GVector2d getAnchorPoint(float scale)
	{
		BoundingBox b=getBoundsBase();
		if (b!=null)
		{
			// expand is called for its effect on b, so the anchor sits outside the bounds by 1.5
			// snap distances at the current scale.
			b.expand(snapDistance*1.5d*scale,rotation);
			return getRotatedEnd(b);
		}
		return null;
	}

	@Override
	public void drawInto(ShapeGroup group)
	{
		RgbaColor color=new RgbaColor(layer);
		LineShape shape=new LineShape(new GLine2d(startPoint,lineEnd));
		shape.setColor(color);
		shape.setLineWidth(2);
		group.addChild(shape);
		int dim=0;
		boolean scaled=false;
		if (arrowPoints==null)
			arrowPoints=new GVector2d[4];
		// Value shown is scale times the drawn length; with unitInfo present and lengthUnitActual
		// false it is divided by 1000 and gets an "m" suffix. Example: scale 1, length 2500,
		// scaled gives 2.5, formatted as "2.5m".
		double length=startPoint.distanceTo(lineEnd);
		double value=scale*length;
		StyleFlags info=unitInfo;
		if (info!=null)
		{
			scaled=!info.lengthUnitActual;
			dim=info.lengthPrecision;
		}
		if (scaled)
			value=value/1000;
		String s;
		// With precision 0, values above 100 are rounded to a whole number before formatting, so
		// 150.4 shows as "150"; otherwise the pattern comes from lengthPrecision minus one.
		if (dim==0) {
			if (value>100)
				value=(int)(value+0.5f);
			s="#0.##";
		}
		else s=StringUtils.buildDecimalPattern(dim-1);
		s=(new HalfUpDecimalFormat(s)).format(value);
		if (scaled)
			s+="m";
		// Label width is fixed at 40% of the line length, so textHeight is that width divided by
		// the width GFontUtil reports for s: a longer string or a shorter line gives smaller text.
		// Arrowheads are 0.3 of that height.
		double textWidth=(length*0.4d);
		textHeight=(float)(textWidth/GFontUtil.getTextWidth(s));
		double arrowLength=textHeight*0.3d;
		GVector2d direction=lineEnd.sub(startPoint);
		direction.normal();
		// Start heads are the direction turned by plus and minus pi/6, so they lean toward
		// lineEnd; end heads use the larger angle so they lean back toward startPoint.
		GVector2d arrow=direction.rotate(Math.PI/6);
		arrowPoints[0]=startPoint.add(arrow.mul(arrowLength));
		arrow=direction.rotate(-Math.PI/6);
		arrowPoints[1]=startPoint.add(arrow.mul(arrowLength));
		arrow=direction.rotate(2.6179938779914944);
		arrowPoints[2]=lineEnd.add(arrow.mul(arrowLength));
		arrow=direction.rotate(-2.6179938779914944);
		arrowPoints[3]=lineEnd.add(arrow.mul(arrowLength));
		textPosition=GVector2d.midPoint(startPoint,lineEnd);
		angle=lineEnd.sub(startPoint).angle();
		// The check uses the angle relative to the shape's rotation. Example: rotation 0 and a
		// line drawn right to left has angle pi, which lies between pi/2 and 3pi/2, so the label
		// angle becomes 0.
		double normalized=AngleUtils.normalizeAngle(angle-
				rotation,5e-5);
		// turn the label around so it never reads upside down
		if ((normalized-Math.PI*0.5)>5e-5&&
				(normalized-Math.PI*1.5)<5e-5)
			angle-=Math.PI;
		double angle2=angle+Math.PI*0.5d;
		GVector2d normal=new GVector2d(
				Math.cos(angle2),
				Math.sin(angle2));
		// The label is lifted off the line along its normal by 0.3 of the text height, after any
		// flip, so it stays on the reading side.
		GVector2d offset=normal.mul(textHeight*0.3d);
		textPosition=textPosition.add(offset);
		TextShape textShape=
				new TextShape(s,new Point3f(
						(float)textPosition.x,
						(float)textPosition.y,0.0f),
						(float)Math.toDegrees(angle),
						textHeight,(byte)2,(byte)1);
		textShape.setColor(color);
		textShape.setLineWidth(2);
		group.addChild(textShape);
		LineShape line11=new LineShape(new GLine2d(startPoint,arrowPoints[0]));
		LineShape line12=new LineShape(new GLine2d(startPoint,arrowPoints[1]));
		LineShape line21=new LineShape(new GLine2d(lineEnd,arrowPoints[2]));
		LineShape line22=new LineShape(new GLine2d(lineEnd,arrowPoints[3]));
		line11.setLineWidth(2);
		line11.setColor(color);
		line12.setLineWidth(2);
		line12.setColor(color);
		line21.setLineWidth(2);
		line21.setColor(color);
		line22.setLineWidth(2);
		line22.setColor(color);
		group.addChild(line11);
		group.addChild(line12);
		group.addChild(line21);
		group.addChild(line22);
		BoundingBox h;
		// geometry covers the line, all four arrow points and the label corners; with rotation
		// these are gathered in the unrotated frame and the box is rotated back.
		if (Double.compare(Math.abs(rotation),1e-6d)>0)
		{
			GVector2d origin=new GVector2d(0,0);
			GVector2d p1=new GVector2d(startPoint);
			GVector2d p2=new GVector2d(lineEnd);
			GeometryUtils.rotateAround(p1,origin,-rotation);
			GeometryUtils.rotateAround(p2,origin,-rotation);
			h=new BoundingBox(p1,p2);
			for (int i=0;i<4;i++)
			{
				p1=new GVector2d(arrowPoints[i]);
				GeometryUtils.rotateAround(p1,origin,-rotation);
				h.include(p1);
			}
			p1=textPosition.add(direction.mul(textWidth*0.5));
			p2=textPosition.add(normal.mul(textHeight)).
					add(direction.mul(-textWidth*0.5));
			GeometryUtils.rotateAround(p1,origin,-rotation);
			GeometryUtils.rotateAround(p2,origin,-rotation);
			h.include(p1);
			h.include(p2);
			geometry=GeometryUtils.rotateBox(h,origin,rotation);
		}
		else
		{
			h=new BoundingBox(startPoint,lineEnd);
			h.include(arrowPoints[0]);
			h.include(arrowPoints[1]);
			h.include(arrowPoints[2]);
			h.include(arrowPoints[3]);
			GVector2d p1=textPosition.add(direction.mul(textWidth*0.5));
			GVector2d p2=textPosition.add(normal.mul(textHeight)).
					add(direction.mul(-textWidth*0.5));
			h.union(new BoundingBox(p1,p2));
			geometry=h;
		}
	}

	@Override
	public GVector2d[] getHandles(float scale)
	{
		// Each handle lies snapDist beyond its endpoint along the line, so handles stay clear of
		// the arrowheads at any zoom.
		double snapDist=snapDistance*scale;
		GVector2d[] result=new GVector2d[2];
		GVector2d direction=lineEnd.sub(startPoint);
		direction.normal();
		GVector2d back=startPoint.sub(lineEnd);
		back.normal();
		result[0]=startPoint.extend(back,snapDist);
		result[1]=lineEnd.extend(direction,snapDist);
		return result;
	}

	@Override
	public void adjustPoint(float scale,int index,GVector2d pos)
	{
		// Inverse of getHandles: the dragged handle moved snapDist toward the other end becomes
		// the endpoint. Example: snapDist 30, lineEnd (100,0), handle 0 dragged to (-30,0) sets
		// startPoint to (0,0).
		handles[index]=pos;
		double snapDist=snapDistance*scale;
		if (index==0)
		{
			GVector2d direction=lineEnd.sub(handles[index]);
			direction.normal();
			setStartPoint(handles[index].extend(direction,snapDist));
		}
		else
		{
			GVector2d direction=startPoint.sub(handles[index]);
			direction.normal();
			setEndPoint(handles[index].extend(direction,snapDist));
		}
	}

	@Override
	public int serializedSizeBase() { return headerSize+(FLAG_EXTRA*4)+FLAG_LINE; }

	@Override
	public int getVersionBase() { return 1; }

	@Override
	public int getRevisionBase() { return 2; }

	/**
	 * Reads a skipped short and four doubles, converted to local coordinates by subtracting
	 * origin; scale is not read here and keeps its current value.
	 */
	@Override
	public void readFields(LimitedInputStream in,GVector2d origin) throws IOException
	{
		super.readFields(in,origin);
		// unused short value
		BinaryIO.readShort(in);
		double x1=BinaryIO.readDouble(in)-origin.x;
		double y1=BinaryIO.readDouble(in)-origin.y;
		double x2=BinaryIO.readDouble(in)-origin.x;
		double y2=BinaryIO.readDouble(in)-origin.y;
		startPoint.set(x1,y1);
		setEndPoint(new GVector2d(x2, y2));
	}

	@Override
	public byte readHeader(LimitedInputStream in,Origin origin) throws IOException
	{
		// A nonzero byte from the base header is returned at once and nothing else is read.
		byte b=super.readHeader(in,origin);
		if (b!=0)
			return b;
		double x1=BinaryIO.readDouble(in)-origin.x;
		double y1=BinaryIO.readDouble(in)-origin.y;
		double x2=BinaryIO.readDouble(in)-origin.x;
		double y2=BinaryIO.readDouble(in)-origin.y;
		// Field order here matches writeFields: start x and y, end x and y, then scale.
		scale=BinaryIO.readFloat(in);
		startPoint.set(x1,y1);
		setEndPoint(new GVector2d(x2,y2));
		return 0;
	}

	@Override
	public void writeFields(DataOutputStream out,Origin origin) throws IOException
	{
		super.writeFields(out,origin);
		// Coordinates are written absolute by adding origin back, mirroring the subtraction in the
		// readers.
		BinaryIO.writeDouble(out,startPoint.x+origin.x);
		BinaryIO.writeDouble(out,startPoint.y+origin.y);
		BinaryIO.writeDouble(out,lineEnd.x+origin.x);
		BinaryIO.writeDouble(out,lineEnd.y+origin.y);
		BinaryIO.writeFloat(out,scale);
	}

	@Override
	public GFeaturePoint getFeaturePoint(int mouseX,DrawingScene frame)
	{
		GVector2d[] points=new GVector2d[2];
		points[0]=new GVector2d();
		points[1]=new GVector2d();
		// mouseX selects the endpoint: 0 snaps startPoint with lineEnd as the previous point,
		// anything else snaps lineEnd with startPoint as previous.
		if (mouseX==0)
		{
			points[0].set(startPoint);
			points[1].set(lineEnd);
		}
		else
		{
			points[0].set(lineEnd);
			points[1].set(startPoint);
		}
		int snapDist=Density.getInstance().toPixels(20.0f);
		float x=(float)points[0].x;
		float y=(float)points[0].y;
		GFeaturePoint q=frame.getFeaturePointAtWithPrePoint(x,y,snapDist,(float)points[1].x,(float)points[1].y);
		// When the returned type is 0, its coordinates are replaced by the endpoint's own, so the
		// point does not move.
		if (q.type==0)
		{
			q.x=x;
			q.y=y;
		}
		return q;
	}

	@Override
	public boolean hasFlag(int flag) { return ((flag&0xc)>0); }

	public void setEndPoint(GVector2d pos)
	{
		lineEnd.set(pos);
		// Setting the end is what switches createShapeBase from the placeholder sprite to the full
		// drawing.
		hasEndPoint = true;
		dirty = true;
	}

	public void setStartPoint(GVector2d pos)
	{
		startPoint.set(pos);
		dirty = true;
	}

	@SuppressWarnings("unused")
	public double getLength2()
	{
		return startPoint.distanceTo(lineEnd);
	}

	public void setScale(float scale)
	{
		this.scale=scale;
		dirty=true;
	}
}
