/*
 * Receives the single outcome of a request: either a parsed result or a NetworkError.
 */
package com.vivo.unionsdk.network;

public interface ResponseCallback {
    void onSuccess(ParsedResult result);

    void onFailure(NetworkError error);
}
