/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the WangMai
 * network's native ad loader. That network is not here: every load answers "no ad".
 */
package cj.mobile.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cj.mobile.constants.RenderAdInfo;
import cj.mobile.listener.CJMediaListener;
import cj.mobile.listener.CJRenderListener;
import cj.mobile.utils.NewLoadItemListener;

public class WangMSDK {
    private boolean isBidding;
    private int deduct;
    private int priceCpm;

    public WangMSDK setIsBidding(boolean isBidding) {
        this.isBidding = isBidding;
        return this;
    }

    public WangMSDK setDeduct(int deduct) {
        this.deduct = deduct;
        return this;
    }

    public WangMSDK setPriceCpm(int priceCpm) {
        this.priceCpm = priceCpm;
        return this;
    }

    /** No ad: answers the item listener with an error for this position. */
    public void loadRenderNative(Context context, String cjPosId, String positionId, String requestId,
            CJRenderListener listener, NewLoadItemListener itemListener) {
        itemListener.onError("wm", positionId);
    }

    public void destroyRenderNative() {
    }

    public void biddingSuccess() {
    }

    public RenderAdInfo getRenderAdInfo() {
        return new RenderAdInfo();
    }

    /** No ad was loaded, so there is no view to bind. */
    public View bindRenderView(Context context, ViewGroup parent, List<View> clickViews, String positionId,
            int price, int mId, CJRenderListener listener) {
        return null;
    }

    public void bindMediaView(Context context, ViewGroup parent, CJMediaListener listener) {
    }
}
