/*
 * Checks a channel login with the server and turns every outcome, failures included, into a
 * MelreDorToken.
 */
package com.melredor.sdk.verify;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MelreDorVerify {

	/**
	 * Has the server at the login map's "host" check the channel's auth token. Any failure gives a
	 * token whose isSuc is false.
	 */
	public static MelreDorToken auth(Map loginData) {
		MLSDK sdk = MLSDK.getInstance();
		Map body = new HashMap();
		// Missing keys go through Sign and the form as empty values.
		body.put("authtoken", loginData.get("authtoken"));
		body.put("adId", loginData.get("adId"));
		// channelId must come from a whole-number ML_Channel, or getCurrChannel throws before any
		// request is sent.
		body.put("channelId", Integer.toString(sdk.getCurrChannel()));
		Map headers = MLHttpUtils.getHeaderParams();
		headers.put("X-App-Sign", MLHttpUtils.Sign(body, headers, sdk.getAppKey()));
		// Without "host" the url starts with "null", which URL rejects, so sendPost gives null and
		// the token is a failed one.
		String result = MLHttpUtils.sendPost(loginData.get("host") + "/v2/Login", body, headers);
		if (result == null) {
			return new MelreDorToken();
		}
		try {
			JSONObject json = new JSONObject(result);
			// A missing code reads as -1 and counts as a failure.
			if (json.optInt("code", -1) != 0) {
				LogUtil.d("auth refused:" + json.optString("msg"));
				return new MelreDorToken();
			}
			// A missing data, userId or token throws and ends in the catch.
			JSONObject data = json.getJSONObject("data");
			return new MelreDorToken(data.getString("userId"), data.getString("token"));
		} catch (JSONException e) {
			LogUtil.d("auth failed:" + e.getMessage());
			return new MelreDorToken();
		}
	}
}
