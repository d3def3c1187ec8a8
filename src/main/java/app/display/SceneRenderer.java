/*
 * Drives the GL thread for a GScene. When a surface is created, it compiles the shared color and
 * texture programs and the scene's own programs. On each size change it resets the scene's
 * viewport, caches and render state and starts a new FPS counter. Each frame it clears to black,
 * readies the color program and lets the scene draw.
 */
package app.display;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import app.ui.dialog.FpsCounter;

import com.gardevik.drawingexplorer.viewer.engine.GScene;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {
    public FpsCounter overlay;
    public GScene scene;
    public ShaderProgram shaders;

    public SceneRenderer(GScene scene) {
        this.scene = scene;
        shaders = new ShaderProgram();
    }

    public void release() {

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.00f, 0.00f, 0.00f, 1.00f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        // The color program and position attribute are set here once per frame, because shape
        // draws only set uniforms and the attribute pointer.
        GLES20.glDisable(GLES20.GL_TEXTURE_2D);
        GLES20.glUseProgram(ShaderProgram.colorProgram);
        GLES20.glEnableVertexAttribArray(ShaderProgram.positionLoc);

        scene.drawScene();
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);

        // overlay is created in onSurfaceChanged, which GLSurfaceView runs before the first frame.
        overlay.tick();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        scene.updateViewport(width, height);
        overlay = new FpsCounter();
        scene.clearDynamicTracker2();
        scene.clearSceneBuffer();
        scene.resetRenderState();
        scene.markDirty();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glClearColor(0.00f, 0.00f, 0.00f, 1.00f);

        String vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);

        // Disable depth testing
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Program handles belong to the new GL context, so they are rebuilt every time a surface
        // is created.
        shaders.initPrograms();
        scene.initShaderPrograms();
    }
}
