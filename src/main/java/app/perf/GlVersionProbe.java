package app.perf;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Once the surface texture is available, stores the EGL version string of the default display
 * in the first slot of the given array.
 */
public final class GlVersionProbe implements TextureView.SurfaceTextureListener {
  /**
   * Caller-owned output array; only slot 0 is written, so it needs a length of at least one.
   */
  public final String[] glVersion;

  public GlVersionProbe(String[] glVersion) {
    this.glVersion = glVersion;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
    EGL10 egl = (EGL10) EGLContext.getEGL();
    EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    // The display is initialised only long enough to read the version and is terminated right
    // after; no context or surface is created.
    egl.eglInitialize(display, null);
    glVersion[0] = egl.eglQueryString(display, EGL10.EGL_VERSION);
    egl.eglTerminate(display);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture s, int w, int h) {}

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture s) { return true; }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture s) {}
}
