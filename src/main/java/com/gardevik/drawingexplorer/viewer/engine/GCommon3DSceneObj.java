/*
 * Base for scene objects whose vertices carry x, y and z.
 */
package com.gardevik.drawingexplorer.viewer.engine;

public class GCommon3DSceneObj extends GBaseCommonSceneObj {

	@Override
	int VertexSize() {
		return 3;
	}
}
