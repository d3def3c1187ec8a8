package com.gardevik.drawingexplorer.viewer.engine;

import javax.microedition.khronos.opengles.GL10;

/**
 * Cross marker centred on an intersection point, drawn as two diagonal GL_LINES whose half size
 * follows the view ratio like GEndPointSceneObj's square.
 */
public class GIntersectionPointSceneObj extends GCommon2DSceneObj {
	private int lineWidth = 1;
	private float m_posX;
	private float m_posY;
	private int m_size;

	public GIntersectionPointSceneObj(float posX, float posY, int size) {
		primitiveType = GL10.GL_LINES;
		m_posX = posX;
		m_posY = posY;
		m_size = size;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	@Override
	public void Draw(GL10 gl, float ratio, boolean isBlackGround) {
		float half = m_size * ratio;
		SetVerticeAry(new float[] {
				m_posX - half, m_posY - half, m_posX + half, m_posY + half,
				m_posX - half, m_posY + half, m_posX + half, m_posY - half });
		gl.glLineWidth(lineWidth);
		super.Draw(gl, ratio, isBlackGround);
	}
}
