/*
 * Builds the vertex and colour data for an XYZ axis marker. Each axis is a 10-unit line from the
 * origin with two arrowhead strokes and extra strokes beyond the tip that label it, coloured red,
 * green and blue. Positions and one colour per vertex go to the base class through SetVerticeAry
 * and SetColorAry. setPosition stores a location and rebuilds transMatrix as a pure translation to
 * it.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.Matrix;

import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

public class GViewAxes extends GCommon3DSceneObj
{
	private float[] xColor = {1, 0, 0, 1};
	private float[] yColor = {0, 1, 0, 1};
	private float[] zColor = {0, 0, 1, 1};
	private GVector3f position;

	/**
	 * A 4x4 matrix in the layout used by android.opengl.Matrix; it stays all zeros until
	 * setPosition is called.
	 */
	final float[] transMatrix = new float[16];

	public GViewAxes()
	{
		this.primitiveType = 1;
		this.buildVertexData();
	}

	private void buildVertexData()
	{
		final float axisSize = 10;

		// Each consecutive triple is one vertex, and consecutive vertex pairs are the start and
		// end of one stroke.
		float[] xDirLnPoints = {0, 0, 0, axisSize, 0, 0, axisSize, 0, 0, axisSize - 2.0f, 1, 0, axisSize, 0, 0, axisSize - 2.0f, -1, 0, axisSize + 2.0f, 1, 0, axisSize + 0.5f, -1, 0, axisSize + 2.0f, -1, 0, axisSize + 0.5f, 1, 0};
		float[] yDirLnPoints = {0, 0, 0, 0, axisSize, 0, 0, axisSize, 0, 0, axisSize - 2.0f, 1, 0, axisSize, 0, 0, axisSize - 2.0f, -1, 0, axisSize + 1.0f, 0, 0, axisSize + 1.5f, 0.5f, 0, axisSize, 1, 0, axisSize + 1.5f, -0.5f};
		float[] zDirLnPoints = {0, 0, 0, 0, 0, axisSize, 0, 0, axisSize, 1, 0, axisSize - 2.0f, 0, 0, axisSize, -1, 0, axisSize - 2.0f,
				0.5f,0,axisSize+2.5f,-0.5f,0,axisSize+2.5f,
				-0.5f,0,axisSize+2.5f,0.5f,0,axisSize+1.0f,
				0.5f,0,axisSize+1.0f,-0.5f,0,axisSize+1.0f};

		// The arrays hold 30, 30 and 36 floats, so totalLen is 96 and vCnt is 32 vertices, each of
		// which gets one colour entry.
		int totalLen = xDirLnPoints.length + yDirLnPoints.length + zDirLnPoints.length;

		int vCnt = totalLen / 3;
		float[] pointAry = new float[totalLen];
		GColor[] colorAry = new GColor[vCnt];
		int pIndex = 0;
		int cIndex = 0;
		for (int i = 0; i < xDirLnPoints.length; i = i + 3) //-----x direction
		{
			pointAry[pIndex++] = xDirLnPoints[i];
			pointAry[pIndex++] = xDirLnPoints[i + 1];
			pointAry[pIndex++] = xDirLnPoints[i + 2];
			// A separate GColor object is created for every vertex rather than shared between
			// vertices.
			colorAry[cIndex++] = new GColor(xColor[0], xColor[1], xColor[2], xColor[3]);
		}

		for (int i = 0; i < yDirLnPoints.length; i = i + 3) //-----y direction
		{
			pointAry[pIndex++] = yDirLnPoints[i];
			pointAry[pIndex++] = yDirLnPoints[i + 1];
			pointAry[pIndex++] = yDirLnPoints[i + 2];
			colorAry[cIndex++] = new GColor(yColor[0], yColor[1], yColor[2], yColor[3]);
		}

		for (int i = 0; i < zDirLnPoints.length; i = i + 3) //-----z direction
		{
			pointAry[pIndex++] = zDirLnPoints[i];
			pointAry[pIndex++] = zDirLnPoints[i + 1];
			pointAry[pIndex++] = zDirLnPoints[i + 2];
			colorAry[cIndex++] = new GColor(zColor[0], zColor[1], zColor[2], zColor[3]);
		}

		this.SetVerticeAry(pointAry);
		this.SetColorAry(colorAry);

	}
	
	public void setPosition(GVector3f pos)
	{
		// The vector is kept by reference, and the matrix is reset to identity first so that
		// earlier translations do not accumulate.
		this.position= pos;
		Matrix.setIdentityM(this.transMatrix,0);
		Matrix.translateM(this.transMatrix,0,this.position.x, this.position.y, this.position.z);
	}
}
