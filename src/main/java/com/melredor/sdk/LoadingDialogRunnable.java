/*
 * Shows the login-verification progress dialog on the main thread. The dialog is created once and
 * kept on the SDK, so LoginVerifyTask can dismiss it later.
 */
package com.melredor.sdk;

import android.content.res.Resources;
import android.util.Log;

import com.melredor.sdk.utils.LoadingDialog;
import com.melredor.sdk.utils.ResourceHelper;

final class LoadingDialogRunnable implements Runnable {
	final LoginVerifyTask task;
	
	LoadingDialogRunnable(LoginVerifyTask verifyTask) {
		task = verifyTask;
	}
	
	public final void run() {
		String msg = "";
		
		try {
			msg = task.sdk.context.getResources().getString(ResourceHelper.getIdentifier(task.sdk.context, "R.string.ml_login_verify"));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			String language = task.sdk.context.getResources().getConfiguration().locale.getLanguage();
			Log.e("MLSDK", "language :" + language);
			if (language.endsWith("en")) {
				msg = "login_verify";
			} else {
				msg = "登陆验证中";
			}
		}
		
		// Nothing is shown once the activity is finishing.
		if (!MLSDK.getInstance().getContext().isFinishing()) {
			if (task.sdk.loadingDialog == null) {
				task.sdk.loadingDialog = LoadingDialog.createLoadingDialog(MLSDK.getInstance().getContext(), msg);
			}
			
			if (!task.sdk.loadingDialog.isShowing()) {
				task.sdk.loadingDialog.show();
			}
		}
	}
}
