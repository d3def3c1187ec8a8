/*
 * Stand-in for the TopOn (anythink) ad SDK, which no registry serves: it has no ads to give, so
 * every load ends in "no ad".
 */
package com.anythink.core.api;

public class AdError {
    public String code;
    public String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code:" + code + ",desc:" + desc;
    }
}
