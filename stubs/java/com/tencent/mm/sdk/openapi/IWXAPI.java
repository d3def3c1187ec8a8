/*
 * Stand-in for the older WeChat SDK package (com.tencent.mm.sdk), which no registry serves. Its
 * classes are the open SDK stand-in's under their older names: WeChat is not installed.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI extends com.tencent.mm.opensdk.openapi.IWXAPI {
}
