/*
 * Turns a response's JSON object into a ParsedResult, and may throw JSONException.
 */
package com.vivo.unionsdk.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface ResponseParser {
    ParsedResult parse(JSONObject json) throws JSONException;
}
