/*
 * Static lookups of the android id, the Wi-Fi MAC, the network type and the package name, which
 * MLHttpUtils.getHeaderParams puts into request headers.
 */
package com.melredor.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.NetworkInterface;

/**
 * Device facts that the SDK sends to its server.
 */
public class MLSDKTools {

	public static String getAndroidID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Null becomes "", so that header is never null.
		return androidId == null ? "" : androidId;
	}

	/**
	 * The Wi-Fi MAC, or the fixed address Android gives apps where it hides the real one.
	 */
	public static String getMac() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					// Bytes 0A and 1B give "0A:1B:", and the last colon is cut below.
					sb.append(String.format("%02X:", b));
				}
				// An empty address makes this substring throw, and the catch turns that into the
				// fixed address.
				return sb.substring(0, sb.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "02:00:00:00:00:00";
	}

	/**
	 * "WIFI", "MOBILE" and so on for a connected network, "NONE" without one.
	 */
	public static String GetNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but isn't connected also gives "NONE".
		return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
