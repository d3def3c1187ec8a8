package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the image marker of the GL10 scene objects: this scene has no texture loader, so
 * the marker draws the frame of its image, width by height dp scaled by the view ratio and
 * centred on the position. imageType names the texture the marker stands for.
 */
public class GImage2DSceneObj extends GCommon2DSceneObj {

	private int imageType;
	private GVector2d position;
	private int width;
	private int height;

	public GImage2DSceneObj(int imageType, GVector2d position, int width, int height) {
		primitiveType = GL10.GL_LINES;
		this.imageType = imageType;
		this.position = position;
		this.width = GScreenAdapter.instance().dip2px(width);
		this.height = GScreenAdapter.instance().dip2px(height);
	}

	@Override
	public void Draw(GL10 gl, float ratio, boolean isBlackGround) {
		float hw = width * ratio * 0.5f;
		float hh = height * ratio * 0.5f;
		float l = (float) position.x - hw, r = (float) position.x + hw;
		float b = (float) position.y - hh, t = (float) position.y + hh;
		SetVerticeAry(new float[] {l, b, r, b, r, b, r, t, r, t, l, t, l, t, l, b});
		super.Draw(gl, ratio, isBlackGround);
	}
}
