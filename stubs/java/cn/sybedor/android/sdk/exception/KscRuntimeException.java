/*
 * Stand-in for the cloud drive SDK's unchecked error.
 */
package cn.sybedor.android.sdk.exception;

public class KscRuntimeException extends RuntimeException {
    public KscRuntimeException(String message) {
        super(message);
    }
}
