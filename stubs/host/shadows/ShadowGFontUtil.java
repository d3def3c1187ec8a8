/*
 * Stand-in for the native font engine behind GFontUtil, whose library is not part of this project.
 * A text's width, for a font size of 1, is taken from the string: one unit a character (Unicode
 * code point). The outlines of the glyphs are not drawn, so the vertex data is empty.
 */
package shadows;

import com.gardevik.drawingexplorer.viewer.engine.GFontUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GFontUtil.class)
public class ShadowGFontUtil {

    @Implementation
    protected static float[] getVertexData(String name, float size) {
        return new float[0];
    }

    @Implementation
    protected static float getTextWidth(String string) {
        if (string == null) {
            return 0.0f;
        }
        return string.codePointCount(0, string.length());
    }
}
