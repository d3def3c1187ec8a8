package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GBoundingBoxf;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of every drawable scene object. Objects start visible, and a hidden object's Draw returns
 * early.
 */
public abstract class GBaseSceneObj extends SceneElement {
	private boolean visible=true;
	

	GBoundingBoxf boundingBox;


	public boolean Visible(){
		return visible;
	}
	public void SetVisible(boolean visible){
		this.visible = visible;
	}

	public void buildBoundingBox(GVector3f boxMax, GVector3f boxMin) {
		boundingBox = new GBoundingBoxf(boxMax, boxMin);
	}

	/**
	 * ratio scales screen-sized features such as dash length or marker size. isBlackGround selects
	 * the background-dependent color rule.
	 */
	public abstract void Draw(GL10 gl, float ratio,boolean isBlackGround);

	/**
	 * How the scene draws its items: Draw gets the GL of the context current on the render thread,
	 * the scale as ratio and the background.
	 */
	@Override
	public void draw(float[] mvpMatrix, float scale, boolean isEnabledBackground, double dt, TextureCache textureCache) {
		GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
		Draw(gl, scale, isEnabledBackground);
	}

}
