/*
 * Stand-in for the native part of GCloudFileOperator, whose library is not part of this project.
 * That library holds the hidden addresses of the storage signing and listing services: none is
 * decoded or put in its place, so each answers an empty string and the requests to it fail as
 * the callers handle a failed request.
 */
package shadows;

import com.gardevik.drawingexplorer.GCloudFileOperator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GCloudFileOperator.class)
public class ShadowGCloudFileOperator {

    @Implementation
    protected static String getauth() {
        return "";
    }

    @Implementation
    protected static String getlist() {
        return "";
    }
}
