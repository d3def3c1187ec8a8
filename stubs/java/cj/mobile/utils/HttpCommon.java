/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the addresses of the
 * mediation server, which is not here.
 */
package cj.mobile.utils;

public class HttpCommon {
    /** The ad configuration request; the mediation server is not here, so it has no address. */
    public static final String Http_getAd = "";
}
