/*
 * Approximates a circular arc by chords of at most 5 degrees and stores them as GL_LINES pairs,
 * both ends of each chord, in the 2D vertex buffer when constructed. Draw only sets the line width
 * before the base class issues the draw calls.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import javax.microedition.khronos.opengles.GL10;

public class GArc2DSceneObj extends GCommon2DSceneObj {
	
	private int lineWidth ;
	
	public GArc2DSceneObj(GArc2d line) {
		primitiveType = GL10.GL_LINES;
		lineWidth = 1;
		buildVerticesArray(line);
	}
	
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	/**
	 * glLineWidth changes GL state, so the width set here stays in effect for whatever is drawn
	 * next.
	 */
	@Override
	public void Draw(GL10 gl,float ratio,boolean isBlackGround) {
		gl.glLineWidth(lineWidth);
		super.Draw(gl,ratio,isBlackGround);
	}
	
	
	/**
	 * 生成顶点缓存对像。
	 */
	private void buildVerticesArray(GArc2d line) {
		// 按每段5度离散化圆弧。
		final double discreteAngle = Math.toRadians(5);
		GVector2d centerPt = line.getCenterPt();
		// The sweep is measured in the arc's own direction and wrapped into [0, 2π); for example a
		// counterclockwise arc from 350° to 10° gives -340° + 360° = 20°, so 4 chords. Equal start
		// and end angles give a zero sweep and no chords.
		double arcAngle = line.isClockwise() ? line.getStartAngle() - line.getEndAngle() : line.getEndAngle() - line.getStartAngle();
		if(arcAngle < 0) {
			arcAngle += 2*Math.PI;
		}
		int sectionCount = (int)Math.ceil(arcAngle/discreteAngle);
		// 逻辑平面上圆弧边的点数（每段离散圆弧由两个边的点构成）。
		vertexCount = 2 * sectionCount * VertexSize();
		float verticesArray[] = new float[vertexCount];
		int vertexIndex = 0;
		// 逻辑起始点为圆弧的保存的起点。
		GVector2d sectionStartPt = line.startPt;
		double startAngle = line.getStartAngle();
		for (int i = 0; i < sectionCount; i++) {
			// 离散角度。
			double offsetAngle = discreteAngle;
			// The last chord takes the remainder; a 12° sweep gives ceil(2.4) = 3 chords of 5°, 5°
			// and 2°.
			if (i == sectionCount - 1) {
				// 最后一个离散化的圆弧。
				offsetAngle = arcAngle - (sectionCount - 1) * discreteAngle;
			}
			
			// 当前圆弧的开始向量相对于圆弧中心点的旋转角度。
			GVector2d startVector = sectionStartPt.sub(centerPt);
			// Each end point is found by rotating the previous point about the center, by a
			// negative angle for clockwise arcs, then rescaling to the radius, so consecutive
			// chords share their end points.
			if(line.isClockwise()) {
				startVector = startVector.rotate(-offsetAngle);
			} else {
				startVector = startVector.rotate(offsetAngle);
			}
			startVector.normal();
			GVector2d sectionEndPt = centerPt.add(startVector.mul(line.getRadius()));
			
			verticesArray[vertexIndex++] = (float) sectionStartPt.x;
			verticesArray[vertexIndex++] = (float) sectionStartPt.y;
			verticesArray[vertexIndex++] = (float) sectionEndPt.x;
			verticesArray[vertexIndex++] = (float) sectionEndPt.y;
			
			// 处理下一段缓存顶点。
			sectionStartPt = sectionEndPt;
			startAngle += offsetAngle;
		}
		
		SetVerticeAry(verticesArray);
	}
}
