/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves:
 * a location fix and the result codes a request answers with.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    /** The request gave a fix. */
    int ERROR_OK = 0;
    /** The request failed for want of a network. */
    int ERROR_NETWORK = 1;

    String getAddress();

    String getName();
}
