/*
 * Stand-in for the cloud drive SDK's session: the app key, the access token once there is one,
 * and the drive root.
 */
package cn.sybedor.android.openapi;

import cn.sybedor.android.openapi.session.AccessTokenPair;
import cn.sybedor.android.openapi.session.AppKeyPair;
import cn.sybedor.android.sdk.oauth.Session;

public class AuthSession implements Session {
    private final AppKeyPair appKeyPair;
    private final Root root;
    private AccessTokenPair accessTokenPair;

    public AuthSession(AppKeyPair appKeyPair, AccessTokenPair accessTokenPair, Root root) {
        this.appKeyPair = appKeyPair;
        this.accessTokenPair = accessTokenPair;
        this.root = root;
    }

    public AuthSession(AppKeyPair appKeyPair, Root root) {
        this(appKeyPair, null, root);
    }

    AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    void setAccessTokenPair(AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }
}
