/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the answer to a
 * request to the mediation server.
 */
package cj.mobile.utils;

import java.io.IOException;

public interface HttpCallback {
    void onError(IOException e);

    void onSuccess(String result);
}
