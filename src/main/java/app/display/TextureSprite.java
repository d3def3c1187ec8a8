/*
 * Draws a textured quad centered at offset, sized by width and height (converted to pixels by
 * Density) and scaled and rotated with the render state. draw looks up the GL texture through
 * state.clip, builds four corner positions and matching texture coordinates, and draws a 4-vertex
 * triangle strip with the texture shader and alpha blending. It ends by binding
 * ShaderProgram.colorProgram again.
 */
package app.display;

import android.opengl.GLES20;

import app.drawing.shape.GeometryUtils;
import app.ui.dialog.BufferUtils;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;

import java.nio.FloatBuffer;

public class TextureSprite extends GlDrawable {
	public int textureId;
	public GVector2d offset;
	public int width, height;

	public TextureSprite(int texId, GVector2d start, int w, int h) {
		textureId = texId;
		offset = start;
		// The constructor converts width and height to pixels once; draw then scales them by
		// state.scale on every frame.
		width = Density.getInstance().toPixels(w);
		height = Density.getInstance().toPixels(h);
	}

	@Override
	public void draw(RenderState state) {
		if (!getVisible())
			return;
		// The sprite draws only when both its own visibility and the render state's visible flag
		// are set.
		if (!state.visible)
			return;

		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		// -1 means no texture is available for this id, and the sprite is skipped.
		int texId = state.clip.getTexture(textureId);
		if (texId == -1)
			return;
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

		// The corners are ordered bottom-left, bottom-right, top-left, top-right, which the
		// triangle strip turns into triangles 0-1-2 and 1-2-3; a width of 100 at scale 1 gives x
		// values of ±50.
		GVector2d[] corners = new GVector2d[] {
				new GVector2d(-0.5 * width * state.scale, -0.5 * height * state.scale),
				new GVector2d(0.5 * width * state.scale, -0.5 * height * state.scale),
				new GVector2d(-0.5 * width * state.scale, 0.5 * height * state.scale),
				new GVector2d(0.5 * width * state.scale, 0.5 * height * state.scale) };

		GeometryUtils.rotateAll(corners, new GVector2d(0, 0), state.rotation);
		double x = offset.x;
		double y = offset.y;

		float[] positionCoord = new float[8];
		positionCoord[0] = (float) (corners[0].x + x);
		positionCoord[1] = (float) (corners[0].y + y);
		positionCoord[2] = (float) (corners[1].x + x);
		positionCoord[3] = (float) (corners[1].y + y);
		positionCoord[4] = (float) (corners[2].x + x);
		positionCoord[5] = (float) (corners[2].y + y);
		positionCoord[6] = (float) (corners[3].x + x);
		positionCoord[7] = (float) (corners[3].y + y);
		FloatBuffer positionBuffer = BufferUtils.toFloatBuffer(positionCoord);
		positionBuffer.position(0);

		int program = ShaderProgram.textureProgram;
		GLES20.glUseProgram(program);
		
		int texCoordName = ShaderProgram.texCoordLoc;
		int positionName = ShaderProgram.texPositionLoc;			
		
		GLES20.glEnableVertexAttribArray(texCoordName); 
		GLES20.glEnableVertexAttribArray(positionName);
		// A stride of 8 bytes is two floats per vertex, matching the packed x, y pairs.
		GLES20.glVertexAttribPointer(positionName, 2, GLES20.GL_FLOAT, false, 8, positionBuffer);

		float textureCoord[] = new float[8];
		// Corners at negative y get t = 1 and corners at positive y get t = 0, so the texture's
		// first row lands on the positive-y edge.
		textureCoord[0] = 0.0f;
		textureCoord[1] = 1.0f;
		textureCoord[2] = 1.0f;
		textureCoord[3] = 1.0f;
		textureCoord[4] = 0.0f;
		textureCoord[5] = 0.0f;
		textureCoord[6] = 1.0f;
		textureCoord[7] = 0.0f;
		
		FloatBuffer mTextureBuffer = BufferUtils.toFloatBuffer(textureCoord);
		mTextureBuffer.position(0);
		
		GLES20.glVertexAttribPointer(texCoordName, 2, GLES20.GL_FLOAT, false, 8, mTextureBuffer);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Standard alpha blending lets transparent texels show what lies behind the sprite.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		// Send projection/view transformation matrix to shader.
		int matrixPosition = ShaderProgram.texMvpLoc;
		// The matrix uniform is set after glUseProgram because uniforms apply to the program
		// currently in use.
		GLES20.glUniformMatrix4fv(matrixPosition, 1, false, state.matrix, 0);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glDisable(GLES20.GL_TEXTURE_2D);
		GLES20.glDisable(GLES20.GL_BLEND);
				
		// The color program is made current again for the drawing that follows.
		GLES20.glUseProgram(ShaderProgram.colorProgram);
	}
}
