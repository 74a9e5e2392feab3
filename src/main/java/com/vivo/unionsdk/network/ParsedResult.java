/*
 * Empty result type that a ResponseParser returns and ResponseCallback.onSuccess receives.
 */
package com.vivo.unionsdk.network;

public class ParsedResult {
}
