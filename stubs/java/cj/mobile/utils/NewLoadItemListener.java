/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the callbacks of one
 * ad network's load.
 */
package cj.mobile.utils;

public interface NewLoadItemListener {
    void onLoad(String type, String positionId, int price);

    void onShow(int price);

    void onError(String type, String positionId);
}
