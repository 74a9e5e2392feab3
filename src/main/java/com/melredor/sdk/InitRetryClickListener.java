/*
 * Dialog button handler that closes the dialog and starts a fresh init request on the shared
 * thread pool.
 */
package com.melredor.sdk;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melredor.sdk.log.LogUtil;

final class InitRetryClickListener implements DialogInterface.OnClickListener {
	final MLSDK sdk;
	
	InitRetryClickListener(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		try {
			// A failure to start the task is only logged here.
			new InitTask(sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			LogUtil.d("init fail:" + e.getMessage());
		}

	}
}
