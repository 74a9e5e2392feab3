/*
 * Dialog button handler that closes the dialog, finishes the SDK's activity, then ends the whole
 * process.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
	final MLSDK sdk;
	
	ExitClickListener(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		sdk.context.finish();
		System.exit(0);
	}
}
