/*
 * Draws a coordinate dimension: a leader from the start point to the end point, a horizontal tail
 * of labelWidth, and two coordinate labels above and below that tail. setCoordinate recomputes the
 * label text, labelWidth and the cached text box, and that work reads textHeight, startPoint and
 * endPoint. Both read paths therefore set those three before setCoordinate. getBounds uses the
 * cached box only when unrotated; when rotated it rebuilds the box in the unrotated frame.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;
import com.gardevik.drawingexplorer.viewer.engine.LineSegment;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.engine.TextLabel;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.geo.Point3d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 坐标标注
 */
public class CoordinateDimension extends DrawElement
{
	/**
	 * 起点
	 */
	private GVector2d startPoint;
	/**
	 * 终点
	 */
	private GVector2d endPoint;
	/**
	 * 坐标
	 */
	private GVector2d coordinate;
	/**
	 * 文本高度
	 */
	private float textHeight;
	/**
	 * 放大比例
	 */
	private float scale;
	/**
	 * Y坐标标注文字
	 */
	private String yLabel;
	/**
	 * X坐标标注文字
	 */
	private String xLabel;
	/**
	 * 文本宽度
	 */
	private float labelWidth;
	/**
	 * 标注文字的二维边界框
	 */
	private GBox2d bounds;
	
	/**
	 * 默认构造函数
	 */
	public CoordinateDimension()
	{
		// scale defaults to 1, and bounds stays null until updateLabels first runs.
		visible = false;
		startPoint = new GVector2d();
		endPoint = new GVector2d();
		coordinate = new GVector2d();
		bounds = null;
		scale = 1F;
		layer = EntityType.KIND_109;
	}
	
	/**
	 * 更新X坐标和Y坐标的标注文字
	 */
	private void updateLabels()
	{
		double x = coordinate.x;
		double y = coordinate.y;
		// Three decimals with at least one integer digit; for example, 12.5 prints as 12.500.
		DecimalFormat format = new DecimalFormat("#0.000");
		xLabel = " X=" + format.format(y);
		yLabel = " Y=" + format.format(x);
		// The label width is the wider string's font width times 0.8 of the text height. It sets
		// both the tail length in createRenderNode and the text box width.
		labelWidth = Math.max(GFontUtil.getTextWidth(xLabel), GFontUtil.getTextWidth(yLabel)) * textHeight * 0.8F;
		// A height of 2.2 text heights spans the two stacked labels.
		double delta = 2.2 * textHeight;
		double w = labelWidth;
		// Only the sign of the leader's x run matters. The box centers half a width to the right
		// of endPoint when x >= 0, otherwise to the left. For example, start (0,0), end (10,0) and
		// w 4 give texc (12,0).
		GVector2d uv = endPoint.sub(startPoint);
		if(uv.x < 0.0)
		{
			uv.set(-1.0, 0.0);
		}
		else
		{
			uv.set(1.0, 0.0);
		}
		GVector2d texc = endPoint.add(uv.mul(0.5*w));

		GBox2d box = new GBox2d(texc, w, delta);
		bounds = box;
	}
	
	/**
	 * 从输入流中读取参数, 初始化所有成员变量
	 * @param stream 输入流
	 * @param loadContext 初始化上下文信息
	 * @return 读取成功, 返回0; 读取失败, 返回非0
	 * @throws IOException 读取失败时抛出异常
	 */
	@Override
	public byte readFrom(DataInputStream stream, LoadContext loadContext) throws IOException
	{
		byte status = super.readFrom(stream, loadContext);
		if(status == 0)
		{
			double startX = DataStreamUtils.readDouble(stream) - loadContext.originX;
			double startY = DataStreamUtils.readDouble(stream) - loadContext.originY;
			double endX = DataStreamUtils.readDouble(stream) - loadContext.originX;
			double endY = DataStreamUtils.readDouble(stream) - loadContext.originY;
			textHeight = DataStreamUtils.readFloat(stream);
			scale = DataStreamUtils.readFloat(stream);
			// Start, end and height are set before setCoordinate because updateLabels reads them.
			setStartPoint(new GVector2d(startX, startY));
			setHeightAndEnd(textHeight, new GVector2d(endX, endY));
			// version is inherited. Above 1 the stream carries an explicit coordinate; otherwise
			// the coordinate is the start point made absolute again by adding the origin.
			if (version > 1)
			{
				double coordX = DataStreamUtils.readDouble(stream);
				double coordY = DataStreamUtils.readDouble(stream);
				setCoordinate(new GVector2d(coordX, coordY));
			}
			else
			{
				setCoordinate(startPoint.add(new GVector2d(loadContext.originX, loadContext.originY)));
			}
			status = 0;
		}
		return status;
	}
	
	/**
	 * 获取二维矩形盒
	 */
	@Override
	public GBox2d getBounds()
	{
		GBox2d box;
		// When rotated, both points are turned by -rotation about (0,0). The text box is rebuilt
		// as in updateLabels, joined with the leader box, and the result is rotated back by
		// rotation.
		if(Double.compare(Math.abs(rotation), 1.0E-6) > 0)
		{
			GVector2d pos1, pos2;
			pos1 = new GVector2d(endPoint);
			pos2 = new GVector2d(startPoint);
			GVector2d org = new GVector2d(0.0, 0.0);
			GeometryUtils.rotatePoint(pos1, org, -rotation);
			GeometryUtils.rotatePoint(pos2, org, -rotation);
			double w = labelWidth;
			double h = 2.2*textHeight;
			GVector2d uv = pos1.sub(pos2);
			GVector2d texc;
			if(uv.x < 0.0)
			{
				uv.set(-1.0, 0.0);
			}
			else
			{
				uv.set(1.0, 0.0);
			}
			texc = pos1.add(uv.mul(0.5*w));
			GBox2d extraBox = new GBox2d(texc, w, h);
			GBox2d srcBox = new GBox2d(pos2, pos1);
			srcBox.expandToBox(extraBox);
			box = srcBox;
			box = GeometryUtils.rotateBox(box, org, rotation);
		}
		else
		{
			// Unrotated: the leader box is joined with the cached text box once updateLabels has
			// run.
			box = new GBox2d(startPoint, endPoint);
			if(bounds != null)
			{
				box.expandToBox(bounds);
			}
		}
		return box;
	}
	
	/**
	 * 设置标注终点坐标、文字高度
	 * @param textHeight 标注文字高度
	 * @param endPoint 标注终点坐标
	 */
	public void setHeightAndEnd(float textHeight, GVector2d endPoint)
	{
		this.textHeight = textHeight;
		this.endPoint.set(endPoint);
	}
	
	/**
	 * 设置标注起始点
	 * @param startPoint 标注起点坐标
	 */
	public void setStartPoint(GVector2d startPoint)
	{
		this.startPoint.set(startPoint);
	}
	
	/**
	 * 重载父类中的readFields函数, 读取外部数据, 初始化实体
	 * @param input 输入流
	 * @param origin 源坐标
	 * @throws IOException 读取失败时抛出异常
	 */
	@Override
	protected void readFields(DataInputStream input, GVector2d origin) throws IOException
	{
		super.readFields(input, origin);
		// This path takes the origin as a vector and reads no scale and no coordinate; it always
		// derives the coordinate from the absolute start point.
		double startX = DataStreamUtils.readDouble(input) - origin.x;
		double startY = DataStreamUtils.readDouble(input) - origin.y;
		double endX = DataStreamUtils.readDouble(input) - origin.x;
		double endY = DataStreamUtils.readDouble(input) - origin.y;
		textHeight = DataStreamUtils.readFloat(input);
		setStartPoint(new GVector2d(startX, startY));
		setHeightAndEnd(textHeight, new GVector2d(endX, endY));
		setCoordinate(startPoint.add(origin));
	}
	
	/**
	 * 保存图元到外部文件
	 * @param output 输出流
	 * @param loadContext 初始化上下文信息
	 * @throws IOException 保存失败时抛出异常
	 */
	@Override
	public void writeTo(DataOutputStream output, LoadContext loadContext) throws IOException
	{
		super.writeTo(output, loadContext);
		DataStreamUtils.writeDouble(output, startPoint.x + loadContext.originX);
		DataStreamUtils.writeDouble(output, startPoint.y + loadContext.originY);
		DataStreamUtils.writeDouble(output, endPoint.x + loadContext.originX);
		DataStreamUtils.writeDouble(output, endPoint.y + loadContext.originY);
		DataStreamUtils.writeFloat(output, textHeight);
		DataStreamUtils.writeFloat(output, scale);
		// The trailing coordinate matches what readFrom expects in its version > 1 branch.
		DataStreamUtils.writeDouble(output, coordinate.x);
		DataStreamUtils.writeDouble(output, coordinate.y);
	}
	
	/**
	 * 创建引线、文字等渲染元素组
	 * @return 渲染元素组
	 */
	@Override
	protected SceneElement createRenderNode()
	{
		ElementGroup group = new ElementGroup();
		ShapeColor color = new ShapeColor(style);
		LineSegment segment = new LineSegment(new GLine2d(startPoint, endPoint));
		segment.setColor(color);
		segment.setLineWidth(2);
		group.addElement(segment);
		// The leader's direction is tested in the unrotated frame. A negative x makes the tail run
		// along rotated -x (ok false); otherwise it runs along rotated +x.
		GVector2d ds = endPoint.sub(startPoint).rotate(-rotation);
		boolean ok = false;
		if(ds.x < 0.0)
		{
			ds = new GVector2d(1.0, 0.0);
			ds = ds.rotate(rotation);
			ds = ds.mul(-1.0);
			ok = false;
		}
		else
		{
			ok = true;
			ds = new GVector2d(1.0, 0.0);
			ds = ds.rotate(rotation);
		}
		GVector2d dp = endPoint.add(ds.mul(labelWidth));
		segment = new LineSegment(new GLine2d(endPoint, dp));
		segment.setColor(color);
		segment.setLineWidth(2);
		group.addElement(segment);
		GVector2d p = new GVector2d();
		// Labels start at the tail's left end: endPoint when the tail runs right, dp when it runs
		// left.
		if(ok)
		{
			p.set(endPoint);
		}
		else
		{
			p.set(dp);
		}
		// Both branches turn ds by 90 degrees to the same side, from rotated +x with +90 or from
		// rotated -x with -90. So pt lies 0.2 text heights to one side of the tail and pt2 the
		// same distance to the other.
		double offset = textHeight * 0.2;
		GVector2d axis;
		if(ok)
		{
			axis = ds.rotate(Math.PI/2.0);
		}
		else
		{
			axis = ds.rotate(-Math.PI/2.0);
		}
		Point3d pt = new Point3d((float)(p.x+offset*axis.x), (float)(p.y+offset*axis.y), 0);
		Point3d pt2 = new Point3d((float)(p.x-offset*axis.x), (float)(p.y-offset*axis.y), 0);
		TextLabel lbl = new TextLabel(xLabel, pt, (float)Math.toDegrees(rotation), textHeight, (byte) 0, (byte) 1);
		lbl.setColor(color);
		lbl.setLineWidth(2);
		group.addElement(lbl);
		lbl = new TextLabel(yLabel, pt2, (float)Math.toDegrees(rotation), textHeight, (byte) 0, (byte) 0);
		lbl.setColor(color);
		lbl.setLineWidth(2);
		group.addElement(lbl);
		return group;
	}
	
	/**
	 * 获取实体序列化后的大小
	 * @return 实体序列化后的大小
	 */
	@Override
	public int getSerializedSize()
	{
		// Four points for start and end, two floats, then two more for the coordinate, matching
		// writeTo.
		return headerSize + SIZE_POINT*4 + SIZE_FLOAT*2 + SIZE_POINT*2;
	}
	
	/**
	 * 获取实体的类型
	 * @return 实体的类型
	 */
	@Override
	public int getType()
	{
		return 2;
	}
	
	/**
	 * 设置坐标
	 * @param coord 坐标
	 */
	public void setCoordinate(GVector2d coord)
	{
		// Every coordinate change rebuilds both labels, labelWidth and the cached bounds.
		coordinate.set(coord);
		updateLabels();
	}

	@Override
	public int getSubType()
	{
		return 2;
	}
	
	/**
	 * 按放大后的边界框计算控制点位置
	 * @param bound 放大系数
	 * @return 控制点位置
	 */
	@Override
	protected GVector2d computeCenterHandle(float bound)
	{
		// The handle is taken from the full bounds grown by bound*textOffset along the rotation
		// and passed to toLocalCorner; it is null when there are no bounds.
		GBox2d box = getBounds();
		GVector2d result = null;
		if(box != null)
		{
			box.inflate(bound * textOffset, rotation);
			result = toLocalCorner(box);
		}
		
		return result;
	}

	/**
	 * 获取坐标标注起始点
	 * @return 标注起始点坐标
	 */
	public GVector2d getStartPoint()
	{
		// Returns a copy, so callers cannot change the stored start point.
		return new GVector2d(startPoint);
	}
}
