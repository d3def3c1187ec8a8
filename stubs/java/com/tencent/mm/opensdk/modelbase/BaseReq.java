/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry serves. WeChat is
 * not installed on this machine: the API reports it missing, sends nothing and delivers no result.
 */
package com.tencent.mm.opensdk.modelbase;

/** A request handed to WeChat; transaction tells the answer to it apart. */
public class BaseReq {
    public String transaction;
}
