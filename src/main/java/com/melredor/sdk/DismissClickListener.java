/*
 * Dialog button handler that only closes the dialog; the stored SDK reference is not used.
 */
package com.melredor.sdk;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final MLSDK sdk;
	
	DismissClickListener(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
