/*
 * Holds one drawable's vertex, per-vertex color and normal buffers, built from plain arrays by the
 * Set methods, and draws them through the GL10 client arrays. Subclasses fix the number of
 * coordinates per vertex through VertexSize, which SetVerticeAry uses to turn a float count into a
 * vertex count. Draw picks a color source, binds the arrays and issues one or three glDrawArrays
 * calls depending on the vertex count.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import com.gardevik.drawingexplorer.viewer.serial.BufferUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class GBaseCommonSceneObj extends GBaseSceneObj {
	
	/**
	 * 标准顶点缓存对像，保存Sceneobj中每个顶点的位置。
	 */
	FloatBuffer vertices;
	
	/**
	 * 标准顶点个数。
	 */
	int vertexCount;
	
	/**
	 * 标准顶点集颜色，
	 */
	FloatBuffer colors;
	
	/**
	 * 标准颜色列表，是用户传来的颜色数据，
	 */
	GColor[] colorList;
	
	/**
	 * Used only when no per-vertex color buffer has been built; colors takes precedence in Draw.
	 */
	GColor singleColor;
	
	/**
	 * 标准顶点法向量。
	 */
	FloatBuffer normals;
	
	/**
	 * Defaults to GL_POINTS; the line objects set GL_LINES in their constructors.
	 */
	int primitiveType=GL10.GL_POINTS;
	
	public void SetVerticeAry(float v[]){
		if(vertices != null){
			((Buffer) vertices).clear();
		}
		int len = v.length;
		vertices = BufferUtils.createFloatBuffer(v);
		// For example 288 floats with 2 coordinates per vertex give 144 vertices.
		vertexCount = len / VertexSize();
	}
	
	public void SetPrimitiveType(int primitiveType) {
		this.primitiveType = primitiveType;
	}
	
	/**
	 * Expects one color per vertex; each becomes four floats in R, G, B, A order.
	 */
	public void SetColorAry(GColor[] colorList){
		this.colorList = colorList;
		BuildColorsAry();
	}
	
	public void SetNormalAry(float[] normals) {
		if(this.normals != null) {
			((Buffer) this.normals).clear();
		}
		if(normals != null) {
			this.normals = BufferUtils.createFloatBuffer(normals);
		}
	}
	
	public void SetSingleColor(GColor color) {
		singleColor=color;
	}
	
	public int GetSize() {
		return vertexCount;
	}
	
	abstract int VertexSize();
	
	/**
	 * 生成颜色顶点缓存对象。
	 */
	private void BuildColorsAry() {
		if(colors != null){
			((Buffer) colors).clear();
		}
		
		float colorAry[] = new float[colorList.length * 4];
		int index = 0;
		for (int i = 0; i < colorList.length; i++) {
			colorAry[index++] = colorList[i].R;
			colorAry[index++] = colorList[i].G;
			colorAry[index++] = colorList[i].B;
			colorAry[index++] = colorList[i].A;
		}
		colors = BufferUtils.createFloatBuffer(colorAry);
	}

	/**
	 * Only the first color in the buffer is tested and alpha is ignored; each of R, G and B must
	 * be within 0.01 of 1.
	 */
	private boolean isWhiteColor() {
		boolean isWhite = false;
		if(colors!=null){
			if( colors.get(0)>0.99 && colors.get(0)<1.01
				&& colors.get(1)>0.99 && colors.get(1)<1.01
				&& colors.get(2)>0.99 && colors.get(2)<1.01){
				isWhite = true;
			}
		}
		else if ( singleColor != null ){
			if( singleColor.R>0.99 && singleColor.R<1.01
				&& singleColor.G>0.99 && singleColor.G<1.01
				&& singleColor.B>0.99 && singleColor.B<1.01){
				isWhite = true;
			}
		}
		return isWhite;
	}
	
	@Override
	public void Draw(GL10 gl,float ratio,boolean isBlackGround) {
		if(!Visible())
			return;
		gl.glDisable(GL10.GL_LIGHTING);
		
		((Buffer) vertices).position(0);
		gl.glVertexPointer(VertexSize(), GL10.GL_FLOAT,0, vertices);
		
		// On a non-black background, white geometry is drawn in opaque black instead of its own
		// color.
		if(!isBlackGround && isWhiteColor()){
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
		}
		else if (colors != null) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			((Buffer) colors).position(0);
			gl.glColorPointer(4, GL10.GL_FLOAT,0, colors);
		} else {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			if(singleColor != null)
				gl.glColor4f(singleColor.R, singleColor.G, singleColor.B, singleColor.A);
		}
		if(normals != null) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			((Buffer) normals).position(0);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normals);
		}
		// Above 900 vertices, points, line pairs and triangles are split into three glDrawArrays calls.
		int nTimes = 3;  // 表示分成3次画
		// Strip and loop primitives are always drawn in a single call.
		if(GetSize() > (300 * nTimes) && (primitiveType == GL10.GL_POINTS
				|| primitiveType == GL10.GL_LINES || primitiveType == GL10.GL_TRIANGLES)) {
			// The batch size is rounded down to a multiple of 6 so line pairs and triangles
			// are not split. For example, 1000 vertices give 1000/18 = 55, ×6 = 330, so the
			// calls draw 330, 330, then the remaining 340.
			int nBetchCount = GetSize() / (6 * nTimes);
			nBetchCount *= 6;
			for(int j=0; j <= nTimes - 2; j++) {
				gl.glDrawArrays(primitiveType, j * nBetchCount, nBetchCount);
			}
			// The last call takes everything past the full batches, so no vertex is dropped when
			// the count is not a multiple of the batch size.
			gl.glDrawArrays(primitiveType, (nBetchCount*(nTimes - 1)), (GetSize() - (nBetchCount*(nTimes - 1))));
		} else {
			gl.glDrawArrays(primitiveType, 0, GetSize());
		}
	}
}
