/*
 * Holds a circle as a center and radius read from a stream, reports its bounding box from that
 * geometry, and renders it as two arcs. Unlike the dimension classes, readFields keeps the center
 * exactly as stored; the origin is only passed on to the base read.
 */
package com.gardevik.drawingexplorer.viewer.drawing;

import com.gardevik.drawingexplorer.viewer.engine.ArcStroke;
import com.gardevik.drawingexplorer.viewer.engine.ShapeColor;
import com.gardevik.drawingexplorer.viewer.engine.ElementGroup;
import com.gardevik.drawingexplorer.viewer.engine.SceneElement;
import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GBox2d;
import com.gardevik.drawingexplorer.viewer.geo.GCircle2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.serial.DataStreamUtils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 圆
 */
public class CircleEntity extends DrawElement
{
	private short style2;
	private byte kind;
	/**
	 * 圆的几何数据
	 */
	private GCircle2d circle;
	
	/**
	 * 默认构造函数
	 */
	public CircleEntity()
	{
		circle = new GCircle2d();
		layer = EntityType.KIND_5;
	}
	
	@Override
	public GBox2d getBounds()
	{
		return circle.getBox();
	}
	
	/**
	 * 读取外部数据，初始化实体
	 * @param input 输入流对象
	 * @param origin 源坐标
	 * @throws IOException 文件读取失败时抛出异常
	 */
	@Override
	public void readFields(DataInputStream input, GVector2d origin) throws IOException
	{
		super.readFields(input, origin);
		// After the base fields the stream carries a short, a byte, then center x, center y and
		// radius as doubles; this order must match the stored data.
		style2 = DataStreamUtils.readShort(input);
		kind = input.readByte();
		double centerX = DataStreamUtils.readDouble(input);
		double centerY = DataStreamUtils.readDouble(input);
		circle.center.set(centerX, centerY);
		circle.radius = DataStreamUtils.readDouble(input);
	}
	
	/**
	 * 创建绘制图元，用两段半圆弧绘制圆
	 */
	@Override
	protected SceneElement createRenderNode()
	{
		SceneElement result;
		if(circle != null)
		{
			ElementGroup group = new ElementGroup();
			// kp0 and kp1 are the rightmost and leftmost points of the circle. The two arcs swap
			// start and end with the same radius and flag, giving the two halves described above.
			GVector2d kp0 = new GVector2d(circle.center.x + circle.radius, circle.center.y);
			GVector2d kp1 = new GVector2d(circle.center.x - circle.radius, circle.center.y);

			GArc2d arc0 = new GArc2d(kp0, kp1, circle.radius, (byte) 1);
			GArc2d arc1 = new GArc2d(kp1, kp0, circle.radius, (byte) 1);
			ArcStroke ar0 = new ArcStroke(arc0);
			ArcStroke ar1 = new ArcStroke(arc1);
			// Both arcs get a colour built from the same inherited style.
			ar0.setColor(new ShapeColor(this.style));
			ar1.setColor(new ShapeColor(style));
			group.addElement(ar0);
			group.addElement(ar1);
			
			result = group;
		}
		else
		{
			result = null;
		}
		return result;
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
