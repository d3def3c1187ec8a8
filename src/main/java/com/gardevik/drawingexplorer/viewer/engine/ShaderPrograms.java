/*
 * Compiles two GLSL ES programs, one for flat color and one for textures, and stores their program
 * ids and attribute and uniform locations in static fields for the rest of the engine.
 * initPrograms has to run with a current GL context before anything reads those fields, and
 * GScene.initShaderPrograms copies the color locations to native code. Compile and link failures
 * are logged and leave a program id of 0.
 */
package com.gardevik.drawingexplorer.viewer.engine;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderPrograms {
	/**
	 * Static and written only by initPrograms, so every instance shares them and they are 0 until
	 * it runs.
	 */
	public static int colorProgram;
	public static int textureProgram;
	public static int colorPositionLocation;
	public static int colorUniformLocation;
	public static int colorMvpLocation;
	public static int texturePositionLocation;
	public static int textureMvpLocation;
	public static int textureCoordLocation;

	/**
	 * Positions are transformed by uMVPMatrix, and every fragment gets the single uColor value.
	 */
	private final String colorVertexShader = 
			"uniform mat4 uMVPMatrix;" +
			"attribute vec3 aPosition;" +
			"void main() {" +
			"  gl_Position = uMVPMatrix*vec4(aPosition, 1);" + 
			"}";
	private final String colorFragmentShader = 
			"precision mediump float;" + 
			"uniform vec4 uColor;" + 
			"void main() {" +  
			"  gl_FragColor = uColor;" + 
			"}";
	/**
	 * Passes the texture coordinate through a varying so the fragment shader can sample sTexture
	 * at it.
	 */
	private final String textureVertexShader = 
			"uniform mat4 uMVPMatrix;" +
			"attribute vec3 aPosition;" + 
			"attribute vec2 aTexCoord;" +
			"varying vec2 vTextureCoord;" + 
			"void main() {" +
			"   gl_Position = uMVPMatrix*vec4(aPosition, 1);" +
			"   vTextureCoord = aTexCoord;" + 
			"}";
	private final String textureFragmentShader = 
			"precision mediump float;" + 
			"varying vec2 vTextureCoord;" +
			"uniform sampler2D sTexture; " + 
			"void main() {" + 
			"  gl_FragColor = texture2D(sTexture, vTextureCoord);" + 
			"}";

	/**
	 * Returns 0 when the shader cannot be created or fails to compile. A failed shader is deleted,
	 * and its type is logged as an int.
	 */
	private int compileShader(int shaderType, String source) {
		int ret = 0;
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);

			GLES20.glCompileShader(shader);

			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				Log.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
				Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
			ret = shader;
		}
		return ret;
	}

	/**
	 * Returns 0 if either shader fails or linking fails. The fragment shader is compiled only once
	 * the vertex shader succeeds.
	 */
	private int createProgram(String vertexSource, String fragmentSource) {
		int ret = 0;

		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader != 0) {
			int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER,
					fragmentSource);
			if (pixelShader != 0) {
				int program = GLES20.glCreateProgram();
				if (program != 0) {
					GLES20.glAttachShader(program, vertexShader);
					checkGlError("glAttachShader");
					GLES20.glAttachShader(program, pixelShader);
					checkGlError("glAttachShader");
					GLES20.glLinkProgram(program);

					int[] linkStatus = new int[1];
					GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS,
							linkStatus, 0);
					// A failed link logs the program info log and deletes the program.
					if (linkStatus[0] != GLES20.GL_TRUE) {
						Log.e("ES20_ERROR", "Could not link program: ");
						Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
						GLES20.glDeleteProgram(program);
						program = 0;
					}
				}

				ret = program;
			}
		}
		return ret;
	}

	public void initPrograms() {
		// Create OpenGL ES program executables
		colorProgram = createProgram(colorVertexShader, colorFragmentShader);
		// Locations are looked up by the names declared in the shader sources above, so renaming
		// an attribute or uniform there breaks these lookups.
		colorPositionLocation = GLES20.glGetAttribLocation(colorProgram, "aPosition");
		colorUniformLocation = GLES20.glGetUniformLocation(colorProgram, "uColor");
		colorMvpLocation = GLES20.glGetUniformLocation(colorProgram, "uMVPMatrix");

		textureProgram = createProgram(textureVertexShader, textureFragmentShader);
		texturePositionLocation = GLES20.glGetAttribLocation(textureProgram, "aPosition");
		textureCoordLocation = GLES20.glGetAttribLocation(textureProgram, "aTexCoord");
		textureMvpLocation = GLES20.glGetUniformLocation(textureProgram, "uMVPMatrix");
	}

	public void checkGlError(String op) {
		int error;
		// Throws on the first queued error it finds, so only that error is logged.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("ES20_ERROR", op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}
}
