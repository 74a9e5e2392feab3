/*
 * MLSDK keeps every registered adapter, and each of its same-named lifecycle methods calls the
 * matching method on every adapter in the order they were added. A channel subclasses this class
 * and overrides only the events it needs.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Lifecycle callbacks that MLSDK hands on from the activity. Every method does nothing until a
 * channel overrides it.
 */
public class MLActivityCallbackAdapter {
	public void onCreate() {}

	public void onStart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onRestart() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onConfigurationChanged(Configuration newConfig) {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
