/*
 * Sends a signed heartbeat to the gd-prefixed host's /gameEvent/Ping path and passes the reply to
 * http_Ping. The heartbeat carries the access token, the cached age, and the role and server
 * fields from the last submitted extra data.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class PingTask extends AsyncTask<String, Integer, String> {
	final MLSDK sdk;
	
	PingTask(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	protected final String doInBackground(String... params) {
		String result;
		try {
			result = "";
			// Without submitted extra data, no request is made and the result stays empty.
			if(sdk.userExtraData != null) {
				// Inserting "gd" right after the scheme separator prefixes the host name.
				String host = MLSDK.getInstance().getMainURL().replace("://", "://gd");
				Map body = new HashMap();
				body.put("accessToken", sdk.accessToken);
				body.put("roleId", sdk.userExtraData.getMapUserExtraData().get("roleId"));
				String cachedAge = sdk.getCache("age");

				String age;
				// An empty cached age is sent as "-1".
				if(cachedAge.equals("")) {
					age = "-1";
				} else {
					age = cachedAge;
				}

				body.put("age", age);
				body.put("roleName", sdk.userExtraData.getMapUserExtraData().get("roleName"));
				body.put("serverId", sdk.userExtraData.getMapUserExtraData().get("serverId"));
				body.put("serverName", sdk.userExtraData.getMapUserExtraData().get("serverName"));
				Map headers = MLHttpUtils.getHeaderParams();
				// The signature is added last, once the body and the common headers are complete.
				headers.put("X-App-Sign", MLHttpUtils.Sign(body, headers, MLSDK.getInstance().getAppKey()));
				result = MLHttpUtils.sendPost(host + "/gameEvent/Ping", body, headers);
				if(result == null) {
					result = "";
				} else {
					LogUtil.d(" The auth result is " + result);
				}
			}
		} catch (Exception e) {
			result = "";
		}

		return result;
	}
	
	protected final void onPostExecute(String result) {
		sdk.http_Ping(result);
	}
}
