/*
 * Draws a square marker centered on a point as four GL_LINES edges, recomputing its vertices on
 * every Draw so that its half-width is size times ratio. For example size 5 and ratio 0.5 give a
 * square 5 units wide.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import javax.microedition.khronos.opengles.GL10;

public class GEndPointSceneObj extends GCommon2DSceneObj {
	private int lineWidth = 1;
	private float m_posX;
	private float m_posY;
	private int m_size;
	
	public GEndPointSceneObj(float posX, float posY, int size){
		primitiveType = GL10.GL_LINES;
		m_posX = posX;
		m_posY = posY;
		m_size = size;
	}
	
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	@Override
	public void Draw(GL10 gl,float ratio,boolean isBlackGround){
		double halfWorldSize = (m_size * ratio);
		GVector2d leftButtomPoint = new GVector2d(m_posX - halfWorldSize, m_posY - halfWorldSize);
		GVector2d rightTopPoint = new GVector2d(m_posX + halfWorldSize, m_posY + halfWorldSize);
	
		// Eight vertices: bottom, right, top and left edges, each given as its own pair because
		// GL_LINES does not join segments.
		float verticesArray[] = new float[]
			    {
				(float)leftButtomPoint.x, (float)leftButtomPoint.y,
				(float)rightTopPoint.x, (float)leftButtomPoint.y,
				(float)rightTopPoint.x, (float)leftButtomPoint.y,
				(float)rightTopPoint.x, (float)rightTopPoint.y,
				(float)rightTopPoint.x, (float)rightTopPoint.y,
				(float)leftButtomPoint.x, (float)rightTopPoint.y,
				(float)leftButtomPoint.x, (float)rightTopPoint.y,
				(float)leftButtomPoint.x, (float)leftButtomPoint.y,
			    	};
		
		this.SetVerticeAry(verticesArray);

		gl.glLineWidth(lineWidth);
		super.Draw(gl,ratio,isBlackGround);
	}
	
}
