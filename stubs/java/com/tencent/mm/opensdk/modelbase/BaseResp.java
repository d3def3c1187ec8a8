/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves. WeChat is
 * not installed on this machine: the API reports it missing, sends nothing and delivers no result.
 */
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer to a request; errCode holds one of ErrCode. */
public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
