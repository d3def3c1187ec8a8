/*
 * Draws a line as dashes whose dash and gap lengths are both 20 times ratio, rebuilding the dash
 * list and a temporary GLineSet2DSceneObj on every Draw. A frame counter swaps whether the pattern
 * begins with a dash or a gap, so the dashes alternate phase over successive frames.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GLine2d;
import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GDottedLine2DSceneObj extends GCommon2DSceneObj {
	
	private int lineWidth ;
	
	
	public GDottedLine2DSceneObj(GLine2d line) {
		primitiveType = GL10.GL_LINES;
		lineWidth = 1;
		this.line = line;
		length = (float)line.startPt.distanceTo(line.endPt);
		direction = line.endPt.sub(line.startPt);
		direction.normal();
	}
	
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	GLine2d line;
	
	float length;
	
	GVector2d direction;
	
	private byte drawCount = 0;
	
	@Override
	public void Draw(GL10 gl,float ratio,boolean isBlackGround) {
		if(!Visible())
			return;
		gl.glLineWidth(lineWidth);
		
		float solidlength = 20 * ratio;
		float spacelength = 20 * ratio;
		
		float currrentLength = 0;
		
		boolean breakFlag = false;
		boolean solidMode ;
		// drawCount cycles 0..19: frames 0 to 10 start with a dash, 11 to 19 with a gap.
		if ( drawCount > 10 )
			solidMode = false;
		else
			solidMode = true;
		
		List<GVector2d> verticesArray = new ArrayList<GVector2d>();
		while ( !breakFlag ){
			
			if( solidMode == true ){
				
				GVector2d startPt = line.startPt.add(direction.mul(currrentLength));
				
				currrentLength += solidlength;
				
				// The final dash is clipped to the line end; for length 50 and ratio 1 the dashes
				// are 0–20 and 40–50.
				if ( currrentLength >= length ) {
					currrentLength = length;
					breakFlag = true;
				}
				
				GVector2d endPt = line.startPt.add(direction.mul(currrentLength));
				verticesArray.add(startPt);
				verticesArray.add(endPt);
				
			}
			else{
				currrentLength += spacelength;
				if ( currrentLength >= length ) {
					breakFlag = true;
				}
			}

			if( solidMode == true )
				solidMode = false;
			else
				solidMode = true;
			
		}
		
		drawCount++;
		if( drawCount == 20 )
			drawCount = 0;
		
		// Gap-first on a line no longer than one gap produces no vertices, so nothing is drawn.
		if( verticesArray.size() > 1 ){
			GLineSet2DSceneObj dotLineObj = new GLineSet2DSceneObj(verticesArray);
			dotLineObj.SetSingleColor(singleColor);
			dotLineObj.Draw(gl, ratio, isBlackGround);
		}
		
	}
}
