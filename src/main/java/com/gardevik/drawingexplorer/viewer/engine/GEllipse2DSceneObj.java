/*
 * Approximates an axis-aligned ellipse by 72 chords of 5 degrees each, stored as GL_LINES pairs
 * when constructed, using x = cx + a·cos t and y = cy + b·sin t; Draw sets the line width first.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GEllipse2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import javax.microedition.khronos.opengles.GL10;

public class GEllipse2DSceneObj extends GCommon2DSceneObj {
	
	private int lineWidth = 1;
	
	public GEllipse2DSceneObj(GEllipse2d line) {
		primitiveType = GL10.GL_LINES;
		buildVerticesArray(line);
	}
	
	private final int discreteAngle = 5;
	
	/**
	 * 生成顶点缓存对像。
	 */
	private void buildVerticesArray(GEllipse2d line) {

		GVector2d centerPt = line.centerPt;
		// 72 × 5° covers the full turn; the buffer holds 72 × 2 × 2 = 288 floats, which
		// SetVerticeAry turns into 144 vertices.
		int sectionCount = (int)Math.ceil(72);
		double dAngle = Math.toRadians(discreteAngle);

		vertexCount = (2 * sectionCount * VertexSize());
		float verticesArray[] = new float[vertexCount];
		int vertexIndex = 0;
		// The outline starts at angle 0, the rightmost point, and the last chord ends there again.
		GVector2d sectionStartPt = new GVector2d(centerPt.x + line.xAxisRadius,centerPt.y);
		
		double endPtX,endPtY ;
		
		for (int i = 1; i <= sectionCount; i++) {
			
			endPtX = centerPt.x + line.xAxisRadius * Math.cos(dAngle * i);
			endPtY = centerPt.y + line.yAxisRadius * Math.sin(dAngle * i);
			
			verticesArray[vertexIndex++] = (float) sectionStartPt.x;
			verticesArray[vertexIndex++] = (float) sectionStartPt.y;
			
			verticesArray[vertexIndex++] = (float) endPtX;
			verticesArray[vertexIndex++] = (float) endPtY;
			// 处理下一段缓存顶点。
			sectionStartPt.set(endPtX, endPtY);
		}
		
		SetVerticeAry(verticesArray);
	}
	
	public void setLineWidth(short lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	@Override
	public void Draw(GL10 gl,float ratio,boolean isBlackGround) {
		gl.glLineWidth(lineWidth);
		super.Draw(gl,ratio,isBlackGround);
	}
	
	
}
