/*
 * Turns a 2D arc into a chain of short straight GL_LINES segments, roughly one for each 5 degrees
 * of sweep. The arc is built into vertices once, in the constructor. draw sets its own line width
 * and then hands off to Shape2D.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GArc2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

public class ArcStroke extends Shape2D {
	private final double angleStep = Math.toRadians(5);
	private int lineWidth;
	private int minSegments;

	public ArcStroke(GArc2d arc) {
		super();
		drawMode = GLES20.GL_LINES;
		lineWidth = 1;
		minSegments = 1;
		buildArcVertices(arc);
	}

	public ArcStroke(GArc2d arc, int minSegCount) {
		super();
		drawMode = GLES20.GL_LINES;
		lineWidth = 1;
		minSegments = minSegCount;
		buildArcVertices(arc);
	}

	private void buildArcVertices(GArc2d arc) {
		GVector2d pStart = arc.getCenterPt();
		double arcAngle = arc.getEndAngle() - arc.getStartAngle();
		// A sweep that crosses zero wraps around. For example, a start of 350 and an end of 10
		// degrees give -340 + 360 = 20 degrees.
		if (arcAngle < 0) {
			arcAngle += 2.0 * Math.PI;
		}

		// Example: a 90 degree sweep gives ceil(90 / 5) = 18 segments. A zero sweep gives 0
		// segments, which is then raised to minSegments.
		int segments = (int) Math.ceil(arcAngle / angleStep);
		segments = Math.max(segments, minSegments);
		
		vertexCount = segments * 2 * componentsPerVertex();
		float[] vertices = new float[vertexCount];
		int offset = 0;
		
		GVector2d p0 = arc.startPt;
		double curAngle = arc.getStartAngle();
		double angleDelta = arcAngle / segments;
		for (int i = 0; i < segments; ++i) {
			GVector2d offsetVector = p0.sub(pStart);
			GVector2d nextVector;
			// Each step rotates the previous radius vector, by a negative angle for clockwise
			// arcs. Each segment starts where the last one ended, so every shared point is written
			// twice.
			if (arc.isClockwise()) {
				nextVector = offsetVector.rotate(-angleDelta);
			} else {
				nextVector = offsetVector.rotate(angleDelta);
			}
			nextVector.normal();

			GVector2d p1 = pStart.add(nextVector.mul(arc.getRadius()));

			vertices[offset++] = (float) p0.x;
			vertices[offset++] = (float) p0.y;
			vertices[offset++] = (float) p1.x;
			vertices[offset++] = (float) p1.y;
			curAngle += angleDelta;
			p0 = p1;
		}
		setVertices(vertices);
	}
	
	public void setLineWidth(int width) {
		lineWidth = width;
	}

	@Override
	public void draw(float[] modelMatrix, float scaleRatio,
			boolean blackBackground, double rotateAngle, TextureCache renderState) {
		// Line width is global GL state, so it is set just before the parent issues the draw.
		GLES20.glLineWidth(lineWidth);
		super.draw(modelMatrix, scaleRatio, blackBackground, rotateAngle, renderState);
	}
}
