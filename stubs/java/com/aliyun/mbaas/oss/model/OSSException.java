/*
 * Stand-in for the Aliyun OSS SDK's error: either the storage service refused the request (with
 * its HTTP status, error code and message) or the request failed on this side (a file could not
 * be read or written).
 */
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {
    public enum ExceptionType {
        OSS_EXCEPTION,
        LOCAL_EXCEPTION
    }

    public static class ResponseInfo {
        private final int statusCode;
        private final String code;

        ResponseInfo(int statusCode, String code) {
            this.statusCode = statusCode;
            this.code = code;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    private final ExceptionType type;
    private final ResponseInfo respInfo;

    public OSSException(ExceptionType type, int statusCode, String code, String message) {
        super(message);
        this.type = type;
        this.respInfo = new ResponseInfo(statusCode, code);
    }

    public OSSException(Exception cause) {
        super(cause);
        this.type = ExceptionType.LOCAL_EXCEPTION;
        this.respInfo = new ResponseInfo(0, "LocalError");
    }

    public ExceptionType getExceptionType() {
        return type;
    }

    public ResponseInfo getOssRespInfo() {
        return respInfo;
    }
}
