/*
 * Passes the call straight through, and any exception from Play services reaches the caller.
 */
package com.melredor.sdk.utils;

import android.content.Context;

/**
 * Hands on to Google Play services for the advertising id. It must not be called on the main
 * thread.
 */
public class AdvertisingIdClient {

	public static com.google.android.gms.ads.identifier.AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws Exception {
		return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
	}
}
