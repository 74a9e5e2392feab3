/*
 * Every call reaches the same MLSDK object, so both names share one state.
 */
package com.melredor;

import com.melredor.sdk.MLSDK;

/**
 * The game's name for the SDK: it hands on MLSDK's instance.
 */
public class MelreDorSDK {

	public static MLSDK getInstance() {
		return MLSDK.getInstance();
	}
}
