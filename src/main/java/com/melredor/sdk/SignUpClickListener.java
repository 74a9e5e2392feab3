/*
 * Dialog button handler that closes the dialog and opens the sign-up activity from the SDK's
 * current activity.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.manling.account.SignUpActivity;

final class SignUpClickListener implements DialogInterface.OnClickListener {
	final MLSDK sdk;
	
	SignUpClickListener(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(sdk.context, SignUpActivity.class);
		sdk.context.startActivity(intent);
	}
}
