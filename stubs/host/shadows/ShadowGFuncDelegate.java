/*
 * Stand-in for the native part of GFuncDelegate, whose library is not part of this project. That
 * library holds hidden service addresses and keys: none is decoded or put in its place, so each
 * answers an empty string. A feature's permission code stays refusing: 0 matches no feature.
 */
package shadows;

import com.gardevik.drawingexplorer.GFuncDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GFuncDelegate.class)
public class ShadowGFuncDelegate {

    @Implementation
    protected static String getPath() {
        return "";
    }

    @Implementation
    protected static String getPath2() {
        return "";
    }

    @Implementation
    protected static String getKey() {
        return "";
    }

    @Implementation
    protected static String getKey2() {
        return "";
    }

    @Implementation
    protected static String getKey3() {
        return "";
    }

    @Implementation
    protected static int getCode(int i) {
        return 0;
    }
}
