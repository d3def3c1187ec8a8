/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves. WeChat is
 * not installed on this machine: the API reports it missing, sends nothing and delivers no result.
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendMessageToWX {

    /** Shares message to a chat (WXSceneSession) or to the moments timeline (WXSceneTimeline). */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
