/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the app's callbacks
 * for a native ad's video; no ad plays, so none is called.
 */
package cj.mobile.listener;

public interface CJMediaListener {
}
