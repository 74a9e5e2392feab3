/*
 * Verifies the login token in the background, using only the first map passed to execute. A
 * loading dialog is shown before the call and dismissed afterwards, then the token goes to
 * MLSDK.onLoginVerified.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

final class LoginVerifyTask extends AsyncTask<Map, Integer, MelreDorToken> {
	final MLSDK sdk;
	
	LoginVerifyTask(MLSDK mlsdk) {
		sdk = mlsdk;
	}
	
	protected final MelreDorToken doInBackground(Map... params) {
		return MelreDorVerify.auth(params[0]);
	}
	
	protected final void onPostExecute(MelreDorToken token) {
		if(!MLSDK.getInstance().getContext().isFinishing() && sdk.loadingDialog != null && sdk.loadingDialog.isShowing()) {
			sdk.loadingDialog.dismiss();
		}
		
		MLSDK.onLoginVerified(sdk, token);
	}
	
	protected final void onPreExecute() {
		MLSDK.getInstance().runOnMainThread(new LoadingDialogRunnable(this));
	}
}
