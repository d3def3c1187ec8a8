/*
 * Stand-in for the CJ ad mediation SDK (cj.mobile), which no registry serves: the Kuaishou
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

public class KSSDK {
    private boolean isBidding;
    private int deduct;
    private int priceCpm;

    public KSSDK setIsBidding(boolean isBidding) {
        this.isBidding = isBidding;
        return this;
    }

    public KSSDK setDeduct(int deduct) {
        this.deduct = deduct;
        return this;
    }

    public KSSDK setPriceCpm(int priceCpm) {
        this.priceCpm = priceCpm;
        return this;
    }

    private String appKeyTemp;

    public KSSDK settAppKeyTemp(String appKeyTemp) {
        this.appKeyTemp = appKeyTemp;
        return this;
    }

    /** No ad: answers the item listener with an error for this position. */
    public void loadRenderNative(Context context, String requestId, String positionId, String cjPosId,
            CJRenderListener listener, NewLoadItemListener itemListener) {
        itemListener.onError("ks", positionId);
    }

    public void destroyRenderNative() {
    }

    public void biddingFail(int winPrice, String winType) {
    }

    public void biddingSuccess(int secondPrice) {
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
