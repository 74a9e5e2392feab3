/*
 * Dialog button handler that closes the dialog and hands the URL fixed at construction to the
 * SDK's package updater.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

import com.melredor.sdk.log.LogUtil;

final class UpdateClickListener implements DialogInterface.OnClickListener {
	final String updateUrl;
	final MLSDK sdk;
	
	UpdateClickListener(MLSDK mlsdk, String url) {
		sdk = mlsdk;
		updateUrl = url;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LogUtil.d("setPositiveButton");
		sdk.packageUpdater.GoUpdatePackage(updateUrl);
	}
}
