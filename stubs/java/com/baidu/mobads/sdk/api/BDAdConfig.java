/*
 * Stand-in for the Baidu ad SDK's configuration, which no registry serves: it only keeps the
 * extra parameters it is given.
 */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    public static class Builder {
        public final Map<String, String> extras = new HashMap<String, String>();

        public Builder putExtraParam(String key, String value) {
            extras.put(key, value);
            return this;
        }
    }
}
