/*
 * Compiles and links the two GLSL programs used for drawing: one fills with a uniform color and
 * one samples a texture. Their handles and their attribute and uniform locations go into static
 * fields, which drawing code such as BufferedShape and SceneRenderer reads. initPrograms must run
 * on the GL thread with a current context, and the static values are valid only for that context.
 * Failed compiles and links are logged and yield a handle of 0; attach errors throw through
 * checkGlError.
 */
package app.display;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderProgram {
    public static int colorProgram;// 着色器程序
    public static int textureProgram;
    public static int positionLoc;// 顶点位置属性引用
    public static int texPositionLoc;
    public static int colorLoc;// 颜色引用
    public static int mvpLoc;// 总变换矩阵引用
    public static int texMvpLoc;// 总变换矩阵引用
    public static int texCoordLoc;

    /**
     * glGetError reports one pending error flag. Any error is logged and rethrown as a
     * RuntimeException, which aborts the caller.
     */
    public void checkGlError(String glOperation) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("ES20_ERROR", glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    /**
     * Returns the shader handle, or 0 when creation or compilation fails. A shader that fails to
     * compile is logged with its info log and deleted before 0 is returned.
     */
    public final int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);// 创建着色对象
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);// 给着色对象附加代码
            GLES20.glCompileShader(shader);// 编译着色对象
            int[] compiled = new int[1];
            // 获取着色对象参数
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e("ES20_ERROR", "Could not compile shader " + shaderType + ":");
                Log.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * 创建着色程序
     */
    public final int createProgram(String vertexSource, String fragmentSource) {
        // A failed vertex shader ends the call early with 0, before the fragment shader is
        // compiled.
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }

        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();// 创建着色器程序
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);// 向着色器程序加入顶点着色器
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);// 向着色器程序加入片元着色器
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);// 链接着色器程序
            int[] linkStatus = new int[1];
            // 获取program的链接情况
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On link failure the program is deleted and 0 is returned, so callers only need to
            // test for 0.
            if (linkStatus[0] != GLES20.GL_TRUE) {// 若链接失败则报错并删除程序
                Log.e("ES20_ERROR", "Could not link program: ");
                Log.e("ES20_ERROR", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    public void initPrograms() {
        // Positions are declared as vec3 while shapes pass getStride() components; GL fills a
        // missing z with 0, and w is forced to 1.
        String mVertexShader = "uniform mat4 uMVPMatrix;" +
                "attribute vec3 aPosition;" +
                "void main() {" +
                "  gl_Position = uMVPMatrix*vec4(aPosition, 1);" +
                "}";
        // Every fragment takes the uColor uniform that BufferedShape.draw sets for each shape.
        String mFragmentShader = "precision mediump float;" +
                "uniform vec4 uColor;" +
                "void main() {" +
                "  gl_FragColor = uColor;" +
                "}";
        //创建程序
        colorProgram = createProgram(mVertexShader, mFragmentShader);

        // 获取程序中顶点位置属性引用
        positionLoc = GLES20.glGetAttribLocation(colorProgram, "aPosition");
        // 获取程序中颜色引用
        colorLoc = GLES20.glGetUniformLocation(colorProgram, "uColor");
        // 获取程序中总变换矩阵引用
        mvpLoc = GLES20.glGetUniformLocation(colorProgram, "uMVPMatrix");

        // The texture program passes aTexCoord through a varying to the fragment stage.
        mVertexShader =
                "uniform mat4 uMVPMatrix;" +
                        "attribute vec3 aPosition;" +
                        "attribute vec2 aTexCoord;" +
                        "varying vec2 vTextureCoord;" +
                        "void main() {" +
                        "   gl_Position = uMVPMatrix*vec4(aPosition, 1);" +
                        "   vTextureCoord = aTexCoord;" +
                        "}";
        // The location of sTexture is never queried, so it keeps its default value 0 and samples
        // texture unit 0.
        mFragmentShader =
                "precision mediump float;" +
                        "varying vec2 vTextureCoord;" +
                        "uniform sampler2D sTexture; " +
                        "void main() {" +
                        "  gl_FragColor = texture2D(sTexture, vTextureCoord);" +
                        "}";
        //创建程序
        textureProgram = createProgram(mVertexShader, mFragmentShader);
        // 获取程序中顶点位置属性引用
        texPositionLoc = GLES20.glGetAttribLocation(textureProgram, "aPosition");
        // texPositionLoc and texCoordLoc refer to textureProgram and belong to its draws, not to
        // the color program's.
        texCoordLoc = GLES20.glGetAttribLocation(textureProgram, "aTexCoord");
        // 获取程序中总变换矩阵引用
        texMvpLoc = GLES20.glGetUniformLocation(textureProgram, "uMVPMatrix");
    }
}
