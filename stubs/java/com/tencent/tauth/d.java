package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UI error (shrunk names, service not served): a code and a message.
 */
public class d {
    public final int errorCode;
    public final String errorMessage;

    public d(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
