/*
 * Draws a bitmap texture as a rectangle centred on a drawing point. Its size is scaled by zoom and
 * its corners are turned by the view rotation. The texture is looked up by index in the
 * TextureCache at draw time and drawn with the texture shader program and alpha blending.
 * Afterwards the color program is put back in use for the shapes drawn next.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;

import com.gardevik.drawingexplorer.viewer.geo.GVector2d;
import com.gardevik.drawingexplorer.viewer.geo.GeometryUtils;
import com.gardevik.drawingexplorer.viewer.serial.BufferUtils;

import java.nio.FloatBuffer;

/**
 * 显示图片
 */
public class ImageSprite extends SceneElement {

  /**
   * Index passed to TextureCache.getTexture to find the GL texture name at draw time.
   */
  private int textureIndex;
  private GVector2d center;
  private int width;
  private int height;

  //构造函数
  public ImageSprite(int textureIndex, GVector2d centerPt, int width, int height) {
    this.textureIndex = textureIndex;
    this.center = centerPt;
    // Width and height are kept in pixels, converted once from the dp values given.
    this.width = DisplayScale.getInstance().dpToPx(width);
    this.height = DisplayScale.getInstance().dpToPx(height);

  }
  @Override
  public void draw(float[] mvpMatrix,
                   float zoom,
                   boolean viewChanged,
                   double currentRotation,
                   TextureCache cache) {

    if (isVisible()) {
      GLES20.glEnable(GLES20.GL_TEXTURE_2D);
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cache.getTexture(textureIndex));

      // The corners are ordered (-w, -h), (w, -h), (-w, h), (w, h), so GL_TRIANGLE_STRIP forms
      // triangles 0-1-2 and 1-2-3 that cover the quad. For width 40, height 20 and zoom 0.5, the
      // offsets are ±10 in x and ±5 in y.
      GVector2d[] corners = {new GVector2d(-0.5 * width * zoom, -0.5 * height * zoom),
          new GVector2d(0.5 * width * zoom, -0.5 * height * zoom),
          new GVector2d(-0.5 * width * zoom, 0.5 * height * zoom),
          new GVector2d(0.5 * width * zoom, 0.5 * height * zoom)};
      GVector2d zeroPt = new GVector2d(0.0, 0.0);
      GeometryUtils.rotateCorners(corners, zeroPt, currentRotation);

      FloatBuffer vertices = BufferUtils.createFloatBuffer
          (new float[] {(float) (center.x + corners[0].x),
              (float) (center.y + corners[0].y),
              (float) (center.x + corners[1].x),
              (float) (center.y + corners[1].y),
              (float) (center.x + corners[2].x),
              (float) (center.y + corners[2].y),
              (float) (center.x + corners[3].x),
              (float) (center.y + corners[3].y), });

      vertices.position(0);
      GLES20.glUseProgram(ShaderPrograms.textureProgram);
      GLES20.glEnableVertexAttribArray(ShaderPrograms.textureCoordLocation);
      GLES20.glEnableVertexAttribArray(ShaderPrograms.texturePositionLocation);
      // Stride 8 is two 4-byte floats per vertex.
      GLES20.glVertexAttribPointer(ShaderPrograms.texturePositionLocation, 2, GLES20.GL_FLOAT,
          false, 8, vertices);

      // Texture coordinate t = 1 goes to the corners with a negative y offset and t = 0 to those
      // with a positive y offset, matching the corner order above.
      FloatBuffer texCoords = BufferUtils.createFloatBuffer(new float[] {
          0.0f, 1.0f,
          1.0f, 1.0f,
          0.0f, 0.0f,
          1.0f, 0.0f,
      });
      texCoords.position(0);
      GLES20.glVertexAttribPointer(ShaderPrograms.textureCoordLocation, 2, GLES20.GL_FLOAT,
          false, 8, texCoords);

      GLES20.glEnable(GLES20.GL_BLEND);
      GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      GLES20.glUniformMatrix4fv(ShaderPrograms.textureMvpLocation, 1, false, mvpMatrix, 0);
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
      GLES20.glDisable(GLES20.GL_TEXTURE_2D);
      GLES20.glDisable(GLES20.GL_BLEND);
      // SceneRenderer puts the color program in use before the scene draws, so switching back
      // keeps later shapes rendering with it.
      GLES20.glUseProgram(ShaderPrograms.colorProgram);
    }
  }
}
