/*
 * Result of a cloud call: a success flag, a message and extra detail text.
 */
package com.gardevik.drawingexplorer.cloud.sync;

public class CloudResult {
    public boolean success;
    public String message;
    /**
     * 其它错误信息
     */
    public String detail;
}
