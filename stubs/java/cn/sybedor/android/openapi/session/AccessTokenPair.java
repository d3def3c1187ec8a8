/*
 * Stand-in for the cloud drive SDK's access token pair: the token a session is authorized with.
 */
package cn.sybedor.android.openapi.session;

public class AccessTokenPair {
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
