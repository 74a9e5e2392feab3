/*
 * Forwards the game's user calls to ViVoSDK, and keeps the last role data on MLSDK.
 */
package com.melredor;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.ViVoSDK;

import java.util.Arrays;
import java.util.List;

/**
 * The game's user calls, handed on to the channel.
 */
public class MelreDorUser {
	private static MelreDorUser instance;
	/** The user calls that the channel has. */
	private static final List<String> SUPPORTED = Arrays.asList("login", "switchLogin", "logout", "exit", "submitExtraData");

	public static MelreDorUser getInstance() {
		if (instance == null) {
			instance = new MelreDorUser();
		}
		return instance;
	}

	public void login() {
		ViVoSDK.getInstance().login();
	}

	public void switchLogin() {
		// Makes the same call as login.
		ViVoSDK.getInstance().login();
	}

	public void exit() {
		ViVoSDK.getInstance().sdkExit();
	}

	/**
	 * The role data is kept for the heartbeat and reported to the channel.
	 */
	public void submitExtraData(MLUserExtraData extraData) {
		// Stored on the shared MLSDK instance before the channel hears of it.
		MLSDK.getInstance().userExtraData = extraData;
		ViVoSDK.getInstance().submitExtraData(extraData);
	}

	public boolean isSupport(String name) {
		// This is an exact, case-sensitive match against SUPPORTED, so null or "Login" gives
		// false.
		return SUPPORTED.contains(name);
	}
}
