/*
 * Holds one lazily made instance whose state the other classes reach through getInstance. Start-up
 * runs as a chain: init reads the settings and counts the start, a worker fetches the advertising
 * id, startInit moves to the main thread to run InitTask, and postInit then picks a retry dialog,
 * an update dialog or the channel's init followed by a notice fetch. After a channel login,
 * onLoginResult has the server check it and onLoginVerified starts the pingRunnable heartbeat,
 * which onDestroy cancels. Every result goes through the listener, so setSDKListener must be
 * called before any result arrives.
 */
package com.melredor.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melredor.download.MLUpdatePackage;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.verify.MelreDorToken;
import com.vivo.unionsdk.utils.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's core, a singleton: settings, start-up against the server, the channel's results to
 * the game's listener, the login check, the heartbeat and the activity's lifecycle.
 */
public class MLSDK {
	/**
	 * LogUtil writes under the same tag, so log lines from both can be filtered together.
	 */
	public static final String TAG = "MLSDK";
	/** The heartbeat runs at once after a successful login check, then every 5 minutes. */
	static final long PING_PERIOD = 5 * 60 * 1000;
	/**
	 * Made on the first getInstance call and kept; a later init reuses this object and resets its
	 * activity-bound fields.
	 */
	private static MLSDK instance;

	/**
	 * The activity from the latest init; dialogs, the cache and the device queries all use it, so
	 * nothing here works before init.
	 */
	Activity context;
	/**
	 * Stays "" until the worker hands an id to startInit.
	 */
	String advertisingId = "";
	String imei = "";
	/**
	 * Replaced only by a successful login check; a failed check leaves the earlier value in place.
	 */
	String accessToken;
	long initTime;
	Dialog loadingDialog;
	/**
	 * Set by MelreDorUser.submitExtraData, and null until the game reports role data.
	 */
	public MLUserExtraData userExtraData;
	/**
	 * Made again on each init; the download receiver calls GoUpdatePackage on it.
	 */
	public MLUpdatePackage packageUpdater;
	/** The payment under way, whose product onPayResult names. */
	public MLPayParams payParams;
	private MLSDKParams params;
	private MelreDorListener listener;
	/**
	 * This start's count, one more than the stored "vists" cache value.
	 */
	private int vists;
	private Handler handler;
	/**
	 * Adapters are called in the order they were added, and one added twice runs twice for each
	 * event.
	 */
	private List<MLActivityCallbackAdapter> activityCallbacks = new ArrayList<MLActivityCallbackAdapter>();

	/**
	 * Each run starts one PingTask and schedules the next run, so a single call keeps the loop
	 * going until removeCallbacks stops it.
	 */
	private final Runnable pingRunnable = new Runnable() {
		public void run() {
			new PingTask(MLSDK.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			handler.postDelayed(this, PING_PERIOD);
		}
	};

	private MLSDK() {
	}

	public static MLSDK getInstance() {
		if (instance == null) {
			instance = new MLSDK();
		}
		return instance;
	}

	public void setSDKListener(MelreDorListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the settings and the device ids, counts this start, then fetches the advertising id on
	 * a worker thread, which starts InitTask.
	 */
	public void init(Activity activity) {
		// Set first, because getCache and setCache below read the prefs through it.
		context = activity;
		// The loading dialog belongs to the activity it was made with.
		loadingDialog = null;
		// Bound to the main looper, so pingRunnable runs on the main thread wherever it was
		// scheduled from.
		handler = new Handler(Looper.getMainLooper());
		params = new MLSDKParams(activity);
		String lastVists = getCache("vists");
		// With no cache yet this gives 1, and a stored "3" gives 4; a stored value that isn't a
		// whole number makes parseInt throw.
		vists = lastVists.equals("") ? 1 : Integer.parseInt(lastVists) + 1;
		// commit writes at once, so the new count is saved before start-up goes on.
		setCache("vists", String.valueOf(vists));
		DeviceInfo.getDeviceIds(activity);
		imei = getImei(activity);
		packageUpdater = new MLUpdatePackage(activity, handler);
		// The permission is asked for without waiting, and start-up goes on whatever the answer.
		if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 565656);
		}
		new Thread(new AdvertisingIdRunnable(this)).start();
	}

	static void startInit(final MLSDK sdk, String adId) {
		// Set on the calling worker thread before the hop, so InitTask sees it.
		sdk.advertisingId = adId;
		// AsyncTask has to be started from the main thread, so the task is posted there when this
		// runs on the worker.
		sdk.runOnMainThread(new Runnable() {
			public void run() {
				new InitTask(sdk).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	/**
	 * InitTask's answer: null when the request failed, "" without a main URL, else the server's
	 * JSON. Only a successful answer without a forced update goes on to the channel's init.
	 */
	void postInit(String result) {
		// The dialog offers a retry or an exit, and the listener hears nothing in this case.
		if (result == null) {
			new AlertDialog.Builder(context).setTitle("网络异常").setMessage("初始化失败，请检查网络后重试")
					.setCancelable(false)
					.setPositiveButton("重试", new InitRetryClickListener(this))
					.setNegativeButton("退出", new ExitClickListener(this)).show();
			return;
		}
		if (result.equals("")) {
			onResult(2, "init failed: main url is empty");
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A missing code reads as -1, so only an explicit 0 goes on.
			if (json.optInt("code", -1) != 0) {
				onResult(2, "init failed: " + json.optString("msg"));
				return;
			}
			JSONObject data = json.optJSONObject("data");
			// Without a data object there is no update check, and the channel's init runs.
			String updateUrl = data == null ? "" : data.optString("updateUrl");
			// With an optional update the dialog stays up while init carries on below; with a
			// forced update nothing after the dialog runs.
			if (!TextUtils.isEmpty(updateUrl)) {
				boolean forceUpdate = data.optBoolean("forceUpdate");
				new AlertDialog.Builder(context).setTitle("版本更新").setMessage("发现新版本，是否立即更新？")
						.setCancelable(false)
						.setPositiveButton("更新", new UpdateClickListener(this, updateUrl))
						.setNegativeButton(forceUpdate ? "退出" : "稍后",
								forceUpdate ? new ExitClickListener(this) : new DismissClickListener(this)).show();
				if (forceUpdate) {
					return;
				}
			}
			// The channel's init comes before the notice fetch, and a forced update skips both.
			ViVoSDK.getInstance().initSDK(params);
			new NoticeFetchTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			onResult(2, "init failed: " + e.getMessage());
		}
	}

	/**
	 * A notice is JSON with a title and a content; "" shows nothing.
	 */
	void http_Notice(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject notice = new JSONObject(result);
			// The dialog's only button dismisses it.
			showWarnDialog(notice.optString("title"), notice.optString("content"), new DismissClickListener(this));
		} catch (JSONException e) {
			LogUtil.d("notice:" + e.getMessage());
		}
	}

	/**
	 * The heartbeat's answer; when its data says stop, the player is told why and can only exit.
	 */
	void http_Ping(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject data = new JSONObject(result).optJSONObject("data");
			// A missing data object or a false stop changes nothing, and the next heartbeat checks
			// again.
			if (data != null && data.optBoolean("stop")) {
				showWarnDialog(data.optString("title"), data.optString("message"), new ExitClickListener(this));
			}
		} catch (JSONException e) {
			LogUtil.d("ping:" + e.getMessage());
		}
	}

	private void showWarnDialog(String title, String msg, DialogInterface.OnClickListener listener) {
		// The layout is named in the "R.type.name" form that ResourceHelper.getIdentifier splits.
		new HCMCustomDialog.Builder(context, "R.layout.ml_huawei_fcm_warn", title, msg)
				.setPositiveButton(listener).createCommon().show();
	}

	/**
	 * The login check's answer: a good token starts the heartbeat; a refused one offers sign-up.
	 */
	static void onLoginVerified(MLSDK sdk, MelreDorToken token) {
		// The game hears of every check, good or bad, before the heartbeat or the sign-up dialog.
		sdk.listener.onAuthResult(token);
		if (token.isSuc()) {
			sdk.accessToken = token.getToken();
			// Removing any pending run first keeps a second login from starting a second loop; run
			// then pings at once and schedules the next ping after PING_PERIOD, which is 300000
			// ms.
			sdk.handler.removeCallbacks(sdk.pingRunnable);
			sdk.pingRunnable.run();
		} else {
			new AlertDialog.Builder(sdk.context).setTitle("登录验证失败").setMessage("帐号验证失败，是否注册新帐号？")
					.setPositiveButton("注册", new SignUpClickListener(sdk))
					.setNegativeButton("取消", new DismissClickListener(sdk)).show();
		}
	}

	/**
	 * Every code reaches the listener's onResult first; 1 also gives onInitResult and 10 also
	 * gives onPayResult. Code 10 needs payParams set by an earlier pay, or getProductId is called
	 * on null.
	 */
	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult: " + code + ", " + msg);
		listener.onResult(code, msg);
		if (code == 1) {
			listener.onInitResult(new MLInitResult());
		} else if (code == 10) {
			listener.onPayResult(new MLPayResult(payParams.getProductId()));
		}
	}

	public void onLogout() {
		listener.onLogout();
	}

	/**
	 * The channel's login: the game hears of it, then the server checks it.
	 */
	public void onLoginResult(Map map) {
		// The game gets the raw map before the check, and LoginVerifyTask gets the same map as its
		// argument.
		listener.onLoginResult(map);
		new LoginVerifyTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map);
	}

	public void runOnMainThread(Runnable runnable) {
		// On the main thread the runnable runs before this returns; from any other thread it runs
		// later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public void setCache(String key, String value) {
		// commit writes synchronously; both cache methods share the "mlsdk_cache" file and need
		// the context from init.
		context.getSharedPreferences("mlsdk_cache", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public String getCache(String key) {
		return context.getSharedPreferences("mlsdk_cache", Context.MODE_PRIVATE).getString(key, "");
	}

	public Activity getContext() {
		return context;
	}

	public String getMainURL() {
		return params.getString("ML_MainURL");
	}

	public int getCurrChannel() {
		// ML_Channel must be a whole number in the config; a missing key gives "", which parseInt
		// rejects.
		return Integer.parseInt(params.getString("ML_Channel"));
	}

	public String getCurrChannelBid() {
		return params.getString("ML_ChannelBid");
	}

	public boolean isOverseasChannel() {
		// Only "true", in any case, gives true, and a missing key gives false.
		return Boolean.parseBoolean(params.getString("ML_Overseas"));
	}

	public String getAppKey() {
		return params.getString("ML_AppKey");
	}

	/**
	 * The context argument isn't read; the value is "" until startInit sets it.
	 */
	public String getAdVertisingID(Context context) {
		return advertisingId;
	}

	public String getOAID() {
		return DeviceInfo.getOaid();
	}

	public String getImei(Context context) {
		return DeviceInfo.getImei(context);
	}

	public int getVists() {
		return vists;
	}

	public void setActivityCallback(MLActivityCallbackAdapter callback) {
		activityCallbacks.add(callback);
	}

	public void onCreate() {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onCreate();
		}
	}

	public void onStart() {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onResume() {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onPause() {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onStop() {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onStop();
		}
	}

	public void onRestart() {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onRestart();
		}
	}

	/**
	 * Also stops the heartbeat, which must not outlive the activity.
	 */
	public void onDestroy() {
		// Only a pending run is removed; a PingTask that has already started still finishes.
		handler.removeCallbacks(pingRunnable);
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onConfigurationChanged(newConfig);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (MLActivityCallbackAdapter callback : activityCallbacks) {
			callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
