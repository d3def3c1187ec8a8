/*
 * Displays a circle's radius, perimeter and area as a dimension. readFrom fills the center,
 * radius, edge point, text height and scale, converting stored absolute coordinates to coordinates
 * relative to the load origin, and writeTo restores them in the same order. createRenderNode hands
 * a new group to buildShapes, which draws a 36-chord outline plus three labels stacked around the
 * edge point. getBounds is the square enclosing the circle, rotated when the element is rotated.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.engine.VertexPolyline;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

/**
 * 圆标注，显示圆形面域的半径、面积、周长
 */
public class CircleDimension extends DisplayElement
{
	/**
	 * 圆心
	 */
	private GVector2d center;
	/**
	 * 圆半径
	 */
	private double radius;
	/**
	 * 放大比例
	 */
	private float radiusScale;
	/**
	 * 文字高度
	 */
	private float textHeight;
	/**
	 * 标注文字的定位点
	 */
	private GVector2d edgePoint;
	
	/**
	 * 默认构造函数
	 */
	public CircleDimension()
	{
		// Starts hidden; center and edgePoint are allocated here so that readFrom can set them in
		// place.
		visible = false;
		center = new GVector2d();
		edgePoint = new GVector2d();
		layer = EntityType.KIND_113;
	}
	
	/**
	 * 读取外部数据，初始化图元
	 * @param dis 输入流对象
	 * @param loadContext 初始化上下文信息
	 * @return 读取成功，返回0；读取失败，返回非0
	 * @throws IOException 文件读写失败时抛出异常
	 */
	@Override
	public byte readFrom(DataInputStream dis, LoadContext loadContext) throws IOException
	{
		// The fields below are read only when the base header read returns 0; otherwise that
		// status is returned and the fields keep their previous values.
		byte status = super.readFrom(dis, loadContext);
		if (status == 0)
		{
			// Stored coordinates are made relative by subtracting originX/originY, and writeTo
			// adds them back. The stream order must stay: center, radius, edge point, text height,
			// scale.
			double centerX = DataStreamUtils.readDouble(dis) - loadContext.originX;
			double centerY = DataStreamUtils.readDouble(dis) - loadContext.originY;
			radius = DataStreamUtils.readDouble(dis);
			
			double edgeX = DataStreamUtils.readDouble(dis) - loadContext.originX;
			double edgeY = DataStreamUtils.readDouble(dis) - loadContext.originY;
			center.set(centerX, centerY);
			edgePoint.set(edgeX, edgeY);
			textHeight = DataStreamUtils.readFloat(dis);
			radiusScale = DataStreamUtils.readFloat(dis);
			status = 0;
		}
		return status;
	}
	
	@Override
	public GBox2d getBounds()
	{
		GBox2d box = new GBox2d();
		box.min.x = center.x - radius;
		box.max.x = center.x + radius;
		box.min.y = center.y - radius;
		box.max.y = center.y + radius;
		// The axis-aligned square is returned unchanged unless |rotation| exceeds 1e-6. Then it is
		// rotated about the center. For example, center (10,0) with radius 2 gives x 8..12 and y
		// -2..2 before rotation.
		if (Double.compare(Math.abs(rotation), 1.0e-6) > 0)
		{
			GVector2d rotateCenter = new GVector2d(center);
			return GeometryUtils.rotateBox(box, rotateCenter, rotation);
		}
		return box;
	}
	
	/**
	 * 创建圆的轮廓及半径、周长、面积标注文字
	 * @param renderNode 渲染图元组，用于存放创建的图元
	 */
	@Override
	protected void buildShapes(ElementGroup renderNode)
	{
		ShapeColor color = new ShapeColor(style);
		// There are 36 chords of 10 degrees each, and the last angle is 360 degrees, so the
		// outline returns to its start (center.x+radius, center.y).
		int segs = 36;
		double seg = Math.toRadians(10.0);
		
		// Each chord stores both endpoints (x0,y0,x1,y1), so the array holds 36*4 = 144 floats;
		// prev carries each chord's end into the next chord's start.
		float[] pts = new float[segs*2*2];
		int p = 0;
		GVector2d prev = new GVector2d(center.x+radius, center.y);
		for (int s=1; s<=segs; ++s)
		{
			double a = seg * s;
			double x = center.x + radius*Math.cos(a);
			double y = center.y + radius*Math.sin(a);
			pts[p++] = (float)prev.x;
			pts[p++] = (float)prev.y;
			pts[p++] = (float)x;
			pts[p++] = (float)y;
			prev.set(x, y);
		}
		
		VertexPolyline poly = new VertexPolyline(pts);
		poly.setLineWidth(2);
		poly.setColor(color);
		renderNode.addElement(poly);
		
		// The label values use radius times radiusScale, while the outline uses the raw radius.
		// For example, radius 5 with scale 2 gives radius 10.00, perimeter 62.83 and area 314.16.
		double extraRadius = radius*radiusScale;
		double area = Math.PI * extraRadius*extraRadius;
		double perimeter = 2.0 * Math.PI * extraRadius;
		double rotation = this.rotation;
		// uy is local up after rotation. The first label sits 0.8 text heights above the edge
		// point, the perimeter label on it and the area label 0.8 text heights below.
		GVector2d uy = new GVector2d(0.0, 1.0).rotate(rotation);
		boolean inMillimeters = this.metric;
		String label;
		try
		{
			// The prefix is decoded with the JDK "Unicode" charset; the English fallback applies
			// only if that charset is unsupported.
			label = new String(new byte[] {(byte) 83, (byte) 74, (byte) 95, (byte) -124, (byte) 0, (byte) 58}, "Unicode");
		}
		catch (UnsupportedEncodingException e)
		{
			label = "Radius:";
		}
		// Radius and perimeter are printed with two decimals and at least one integer digit.
		DecimalFormat format = new DecimalFormat("#0.00");
		label += format.format(extraRadius);
		if (inMillimeters)
		{
			label += "mm";
		}
		GVector2d org = edgePoint.add(uy.mul(textHeight * 0.8));
		Point3d pt = new Point3d((float)org.x, (float)org.y, 0F);
		TextLabel lbl = new TextLabel(label, pt, (float)Math.toDegrees(rotation), textHeight, (byte) 2, (byte) 1);
		lbl.setColor(color);
		renderNode.addElement(lbl);
		
		try
		{
			label = new String(new byte[] {(byte) 84, (byte) 104, (byte) -107, (byte) 127, (byte) 0, (byte) 58}, "Unicode");
		}
		catch (UnsupportedEncodingException e)
		{
			label = "Perimeter:";
		}
		label += format.format(perimeter);
		if (inMillimeters)
		{
			label += "mm";
		}
		org = edgePoint;
		pt = new Point3d((float)org.x, (float)org.y, 0F);
		lbl = new TextLabel(label, pt, (float)Math.toDegrees(rotation), textHeight, (byte) 2, (byte) 2);
		lbl.setColor(color);
		renderNode.addElement(lbl);
		
		try
		{
			label = new String(new byte[] {(byte) -105, (byte) 98, (byte) 121, (byte) -17, (byte) 0, (byte) 58}, "Unicode");
		}
		catch (UnsupportedEncodingException e)
		{
			label = "Area:";
		}
		if (inMillimeters)
		{
			// In millimetre mode the area is divided by 1e6 and printed with six decimals below
			// 1.0, otherwise with three. For example, 314.16 becomes 0.000314. Without millimetre
			// mode the area keeps the two-decimal format.
			area /= 1.0e6;
			if (area < 1.0)
			{
				format = new DecimalFormat("#0.000000");
			}
			else
			{
				format = new DecimalFormat("#0.000");
			}
			label += format.format(area);
			label += "m%%172";
		}
		else
		{
			label += format.format(area);
		}
		org = edgePoint.sub(uy.mul(textHeight * 0.8));
		pt = new Point3d((float)org.x, (float)org.y, 0F);
		lbl = new TextLabel(label, pt, (float)Math.toDegrees(rotation), textHeight, (byte) 2, (byte) 0);
		lbl.setColor(color);
		renderNode.addElement(lbl);
	}
	
	/**
	 * 写入二进制文件
	 * @param dos 输出流对象
	 * @param loadContext 初始化上下文信息
	 * @throws IOException 文件读写失败时抛出异常
	 */
	@Override
	public void writeTo(DataOutputStream dos, LoadContext loadContext) throws IOException
	{
		// Writes fields in the order readFrom reads them, adding the origin back so the stored
		// coordinates stay absolute.
		super.writeTo(dos, loadContext);
		DataStreamUtils.writeDouble(dos, center.x + loadContext.originX);
		DataStreamUtils.writeDouble(dos, center.y + loadContext.originY);
		DataStreamUtils.writeDouble(dos, radius);
		DataStreamUtils.writeDouble(dos, edgePoint.x + loadContext.originX);
		DataStreamUtils.writeDouble(dos, edgePoint.y + loadContext.originY);
		DataStreamUtils.writeFloat(dos, textHeight);
		DataStreamUtils.writeFloat(dos, radiusScale);
	}
	
	@Override
	protected SceneElement createRenderNode()
	{
		ElementGroup group = new ElementGroup();
		// Every new render node is filled afresh from the current fields by buildShapes.
		buildShapes(group);
		return group;
	}
	
	/**
	 * 获取实体序列化后的大小
	 */
	@Override
	public int getSerializedSize()
	{
		// Matches writeTo: five SIZE_POINT entries for center x/y, radius and edge x/y, plus the
		// two floats.
		return headerSize + SIZE_POINT*5 + SIZE_FLOAT*2;
	}
	
	/**
	 * 获取实体的类型
	 */
	@Override
	public int getType() 
	{
		return 1;
	}
	
	/**
	 * 获取实体子类型
	 */
	@Override
	public int getSubType() 
	{
		return 1;
	}
}
