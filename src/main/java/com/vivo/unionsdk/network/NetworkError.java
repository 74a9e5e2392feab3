/*
 * Holds one network error code, fixed when the object is made.
 */
package com.vivo.unionsdk.network;

// 0: request failed, 1: answer not parsed, 2: not HTTP 200 or no parser.
public class NetworkError {
    private int code;

    public NetworkError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
