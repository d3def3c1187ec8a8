/*
 * Stand-in for the cloud drive SDK's session type: names the drive root a session works in.
 */
package cn.sybedor.android.sdk.oauth;

public interface Session {
    enum Root {
        SYBEDOR
    }
}
