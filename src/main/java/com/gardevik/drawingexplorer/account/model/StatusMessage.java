/*
 * Serializable pair of an integer code and its message. Until they are set, the code is 0 and the
 * message is null.
 */
package com.gardevik.drawingexplorer.account.model;

import java.io.Serializable;

/**
 * Status code and relative message
 */
public class StatusMessage implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
