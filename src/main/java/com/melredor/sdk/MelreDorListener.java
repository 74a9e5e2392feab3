/*
 * The game's callbacks: MLSDK calls onResult for every code, then onInitResult for 1 and
 * onPayResult for 10, and calls onAuthResult after each login check.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

public interface MelreDorListener {
	void onResult(int stateCode, String msg);

	void onLoginResult(Map map);

	void onLogout();

	void onSwitchAccount();

	void onSwitchAccount(Map map);

	void onCustomData(String data);

	void onScreenCapturer(IScreenCapturerCallBack callBack);

	void onAuthResult(MelreDorToken token);

	Bitmap onBitmap();

	void onInitResult(MLInitResult result);

	void onPayResult(MLPayResult result);
}
