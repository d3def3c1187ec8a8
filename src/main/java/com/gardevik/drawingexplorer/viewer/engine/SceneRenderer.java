/*
 * Runs the GLSurfaceView render loop for a GScene. When the surface is created, it disables
 * dithering and depth testing and compiles the shader programs. When the surface size changes, it
 * updates the viewport, starts a new frame counter and resets the scene's render state and
 * buffers. Each frame it clears to black, puts the color program in use and asks the scene to draw
 * itself. GLSurfaceView calls the creation and size-change callbacks before any frame is drawn.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.gardevik.drawingexplorer.viewer.serial.FpsCounter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL渲染器
 *
 * @description 渲染控制类
 */
public class SceneRenderer implements GLSurfaceView.Renderer {

    private int surfaceId = -1;
    GScene scene;

    // 创建graphics的帮助类(记帧数)
    FpsCounter drawer;

    /**
     * Constructed with the renderer, but its programs are only compiled in onSurfaceCreated, once
     * a GL context exists on the render thread.
     */
    ShaderPrograms shader;

    public SceneRenderer(GScene scene) {
        this.scene = scene;
        shader = new ShaderPrograms();
    }

    public void release() {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        /** 清除缓冲区和背景，设置为黑色 **/
        GLES20.glClearColor(.0f, .0f, .0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        /** 禁止2D纹理 **/
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
        /** 设置颜色渲染器 **/

        GLES20.glUseProgram(ShaderPrograms.colorProgram);
        GLES20.glEnableVertexAttribArray(ShaderPrograms.colorPositionLocation);
        scene.drawScene();

        // 刷新帧数
        drawer.countFrame();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        scene.updateViewport(width, height);

        // A fresh counter is created on each size change. onDrawFrame relies on this field having
        // been set here before the first frame.
        drawer = new FpsCounter();

        surfaceId = -1;
        // 重置渲染相关属性
        scene.resetRenderState();

        // 清除缓存和需要的缓存元素
        scene.clearSceneBuffer();

        // Called last, after the render state and scene buffers have been reset for the new
        // surface size.
        scene.markDirty();
    }

    /**
     * 初始化Surface
     *
     * @param gl
     * @param config
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        GLES20.glDisable(GLES20.GL_DITHER);//Disable color dithering
        /** 设置清除颜色 **/
        GLES20.glClearColor(.0f, .0f, .0f, 1.0f);

        // 获取opengl信息
        GLES20.glGetString(GLES20.GL_VENDOR);
        GLES20.glGetString(GLES20.GL_RENDERER);

        // 关闭深度测试
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        shader.initPrograms();
        scene.initShaderPrograms();
    }
}
