/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the app's callbacks
 * for a native ad.
 */
package cj.mobile.listener;

public interface CJRenderListener {
    void onClick();

    void onShow();

    void onLoad();

    void onError(String code, String message);
}
