/*
 * Fetches the game notice for the current channel with a GET request and passes the text to
 * http_Notice on the main thread.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class NoticeFetchTask extends AsyncTask<String, Integer, String> {
	final MLSDK sdk;
	
	NoticeFetchTask(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	protected final String doInBackground(String... params) {
		String url = "https://www.notice-host.example/" + "GetGameNotice/" + sdk.getCurrChannel();
		Map headers = new HashMap();

		String result;
		try {
			result = MLHttpUtils.httpGet(url, headers);
			// A null response or any exception becomes an empty string, so http_Notice never
			// receives null.
			if (result == null) {
				result = "";
			}
		} catch (Exception e) {
			result = "";
		}

		return result;
	}
	
	protected final void onPostExecute(String result) {
		sdk.http_Notice(result);
	}
}
