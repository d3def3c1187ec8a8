/*
 * Stand-in for the cloud drive SDK's checked error: a drive request that failed.
 */
package cn.sybedor.android.sdk.exception;

public class KscException extends Exception {
    public KscException(String message) {
        super(message);
    }

    public KscException(String message, Throwable cause) {
        super(message, cause);
    }
}
