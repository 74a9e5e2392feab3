package com.melredor.sdk;

import com.melredor.sdk.utils.AdvertisingIdClient;

final class AdvertisingIdRunnable implements Runnable {
	final MLSDK sdk;
	
	AdvertisingIdRunnable(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	/**
	 * Any failure stores an empty string. The stored value is then handed to MLSDK either way.
	 */
	public final void run() {
		String adId;
		try {
			adId = AdvertisingIdClient.getAdvertisingIdInfo(sdk.context).getId();
			sdk.advertisingId = adId;
		} catch(Exception e) {
			sdk.advertisingId = "";
		}
		
		MLSDK.access$3700(sdk, sdk.advertisingId);
	}
}
