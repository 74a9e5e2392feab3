/*
 * Sends the SDK's init request in the background. The body holds only the channel ID, and the
 * headers carry device, app and time fields; both are signed with the app key and posted to the
 * main URL's /v2/Init path. The response goes to postInit on the main thread. postInit gets an
 * empty string when no URL is set, and null after any exception.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class InitTask extends AsyncTask<Void, Integer, String> {
	final MLSDK sdk;
	
	InitTask(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	protected final String doInBackground(Void... params) {
		try {
			String mainUrl = MLSDK.getInstance().getMainURL();
			// An empty main URL skips the request, and postInit then gets an empty string rather
			// than null.
			if (mainUrl.equals("")) {
				Log.e("SDK : ", "url is null");
				return "";
			}

			LogUtil.d("ime:" + sdk.imei);
			Map body = new HashMap();
			body.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
			Map headers = new HashMap();
			String channel = Integer.toString(MLSDK.getInstance().getCurrChannel());
			// channels ending in 33 and overseas channels send the advertising id instead of the OAID
			if (Integer.valueOf(channel.substring(channel.length() - 2, channel.length())) == 33 || MLSDK.getInstance().isOverseasChannel()) {
				headers.put("X-App-AdvId", sdk.getAdVertisingID(sdk.context));
			} else {
				headers.put("X-App-OAID", sdk.getOAID());
			}

			headers.put("X-App-AndroidId", MLSDKTools.getAndroidID(sdk.context));
			headers.put("X-App-MAC", MLSDKTools.getMac());
			headers.put("X-App-DeviceId", sdk.getImei(sdk.context));
			headers.put("X-App-DeviceModel", Build.MODEL);
			Log.d(MLSDK.TAG, "BID:" + sdk.getCurrChannelBid());
			headers.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
			headers.put("X-App-OS", "Android");
			headers.put("X-App-Vists", String.valueOf(sdk.getVists()));
			headers.put("X-App-OSVersion", Build.VERSION.RELEASE);
			headers.put("X-App-NetType", MLSDKTools.GetNetworkType(sdk.context));
			headers.put("X-App-IMEI", sdk.getImei(sdk.context));
			headers.put("X-App-BId", MLSDKTools.getPackageName(sdk.context));
			sdk.initTime = System.currentTimeMillis();
			headers.put("X-App-Time", Long.toString(System.currentTimeMillis()));
			// Sign is given the finished body and header maps, so it has to run after the last
			// header is put.
			headers.put("X-App-Sign", MLHttpUtils.Sign(body, headers, MLSDK.getInstance().getAppKey()));
			String response = MLHttpUtils.sendPost(mainUrl + "/v2/Init", body, headers);
			Log.d(MLSDK.TAG, response);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	protected final void onPostExecute(String result) {
		sdk.postInit(result);
	}
}
