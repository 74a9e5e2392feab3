/*
 * Loads ml_config.properties from assets once, in the constructor; MLSDK makes a new one on each
 * init and reads its ML_ keys through getString.
 */
package com.melredor.sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from the config file in assets.
 */
public class MLSDKParams {
	static final String CONFIG_FILE = "ml_config.properties";
	private Properties properties = new Properties();

	public MLSDKParams(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives "" for a key that the file doesn't hold.
	 */
	public String getString(String key) {
		// Values are trimmed, so "  5 " reads as "5".
		return properties.getProperty(key, "").trim();
	}
}
