package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.geo.GBoundingBoxf;
import com.gardevik.drawingexplorer.viewer.geo.GVector3f;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of every drawable scene object. Objects start visible, and a hidden object's Draw returns
 * early.
 */
public abstract class GBaseSceneObj {
	private boolean visible=true;
	

	GBoundingBoxf boundingBox;
	/**
	 * 存放任意对象的索引信息。
	 */
	public Object tag;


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

}
