/*
 * Writes debug lines to logcat under the same tag as MLSDK.TAG.
 */
package com.melredor.sdk.log;

import android.util.Log;

public class LogUtil {

	public static void d(String msg) {
		Log.d("MLSDK", msg);
	}
}
