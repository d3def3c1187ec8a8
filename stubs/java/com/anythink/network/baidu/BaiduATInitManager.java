/*
 * Stand-in for the TopOn (anythink) ad SDK, which no registry serves: it has no ads to give, so
 * every load ends in "no ad".
 */
package com.anythink.network.baidu;

import com.baidu.mobads.sdk.api.BDAdConfig;

public class BaiduATInitManager {
    private static final BaiduATInitManager INSTANCE = new BaiduATInitManager();

    public static BaiduATInitManager getInstance() {
        return INSTANCE;
    }

    public void setBDAdConfigBuilder(BDAdConfig.Builder builder) {
    }

    public void setBaiduATCustomController(BaiduATCustomController controller) {
    }
}
