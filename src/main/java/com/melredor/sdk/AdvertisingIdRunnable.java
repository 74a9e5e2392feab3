/*
 * Looks up the device advertising ID off the main thread, stores it on the SDK, then starts
 * initialisation with it.
 */
package com.melredor.sdk;

import com.melredor.sdk.utils.AdvertisingIdClient;

final class AdvertisingIdRunnable implements Runnable {
	final MLSDK sdk;
	
	AdvertisingIdRunnable(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	public final void run() {
		try {
			sdk.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(sdk.context).getId();
		} catch(Exception e) {
			// Any lookup failure leaves an empty ID, so startInit still runs.
			sdk.advertisingId = "";
		}
		
		MLSDK.startInit(sdk, sdk.advertisingId);
	}
}
