/*
 * Stand-in for the cloud drive SDK's application key pair (the SDK is not served by any
 * registry; its drive is a folder on this machine).
 */
package cn.sybedor.android.openapi.session;

public class AppKeyPair {
    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
