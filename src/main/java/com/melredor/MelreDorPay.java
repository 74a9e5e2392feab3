/*
 * Takes a game's payment request to a server order and on to the channel. pay stores the params on
 * MLSDK for the later result, fills a request map from them and hands both to
 * ViVoSDK.toChannelPayExt. toGetOrder signs and posts that map on a worker thread, copies the
 * server's order id and extension onto the same params, and calls ViVoSDK.pay on the main thread.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.ViVoSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's payment: the channel adds its fields to the order request, the server makes the
 * order, and the channel's billing takes the payment.
 */
public class MelreDorPay {
	/**
	 * Made on the first getInstance call and kept for the life of the process.
	 */
	private static MelreDorPay instance;

	public static MelreDorPay getInstance() {
		if (instance == null) {
			instance = new MelreDorPay();
		}
		return instance;
	}

	public void pay(Activity context, MLPayParams params) {
		// Kept so that onResult(10) can name this payment's product; a second pay replaces it.
		MLSDK.getInstance().payParams = params;
		Map<String, String> reqParams = new HashMap<String, String>();
		// channelId comes from ML_Channel in the config, and price and buyNum go as decimal
		// strings, so a price of 600 is sent as "600".
		reqParams.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
		// Unset string fields go in as null values, which MLHttpUtils signs and sends as empty
		// strings.
		reqParams.put("productId", params.getProductId());
		reqParams.put("productName", params.getProductName());
		reqParams.put("price", Integer.toString(params.getPrice()));
		reqParams.put("buyNum", Integer.toString(params.getBuyNum()));
		reqParams.put("roleId", params.getRoleId());
		reqParams.put("roleName", params.getRoleName());
		reqParams.put("serverId", params.getServerId());
		reqParams.put("serverName", params.getServerName());
		reqParams.put("vip", params.getVip());
		ViVoSDK.getInstance().toChannelPayExt(context, params, reqParams);
	}

	/**
	 * Posts the order request off the main thread. The server's order id and extension go on the
	 * params, which the channel then pays on the main thread; a failed order ends in result 11.
	 */
	public void toGetOrder(Activity context, final MLPayParams params, final Map<String, String> reqParams) {
		new Thread(new Runnable() {
			public void run() {
				final MLSDK sdk = MLSDK.getInstance();
				Map headers = MLHttpUtils.getHeaderParams();
				// The sign is made before X-App-Sign is put in, so the sign never covers itself.
				headers.put("X-App-Sign", MLHttpUtils.Sign(reqParams, headers, sdk.getAppKey()));
				String result = MLHttpUtils.sendPost(sdk.getMainURL() + "/v2/Order", reqParams, headers);
				if (result == null) {
					sdk.onResult(11, "order request failed");
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					// A missing code reads as -1 and counts as refused.
					if (json.optInt("code", -1) != 0) {
						sdk.onResult(11, "order refused: " + json.optString("msg"));
						return;
					}
					// A missing data, orderId or extension throws here and ends in the catch with
					// result 11.
					JSONObject data = json.getJSONObject("data");
					params.setOrderID(data.getString("orderId"));
					params.setExtension(data.getString("extension"));
					// The params are filled on this worker thread, and only then is the channel's
					// pay posted to the main thread.
					sdk.runOnMainThread(new Runnable() {
						public void run() {
							ViVoSDK.getInstance().pay(params);
						}
					});
				} catch (JSONException e) {
					sdk.onResult(11, "order failed: " + e.getMessage());
				}
			}
		}).start();
	}
}
