/*
 * Base for scene objects whose vertices carry only x and y.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class GCommon2DSceneObj extends GBaseCommonSceneObj {
 
	@Override
	int VertexSize() {
		return 2;
	}


}
