/*
 * Builds, without showing it, a progress dialog with the given message that the back key can't
 * cancel.
 */
package com.melredor.sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

	@SuppressWarnings("deprecation")
	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		return dialog;
	}
}
