/*
 * Downloads an update APK through the system DownloadManager or, when the file recorded in the
 * "downloadcomplete" preferences already exists in the public Download folder under the URL's last
 * path segment, opens the package installer on it. GoUpdatePackage is the entry point. It stores
 * the file name under "apkname" and the enqueue id under "refernece" so that a later call, and the
 * install branch, can find the finished file. Progress is watched by registering a
 * DownloadProgressObserver, given this instance and the handler, on the downloads content URI.
 * showDownloadProgress draws into the progressDialog field of the instance passed to it.
 */
package com.melredor.download;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.ResourceHelper;

import java.io.File;

public class MLUpdatePackage {

	Context context;
	/**
	 * Content URI of this app's own DownloadManager rows; the observer is registered with
	 * descendants included, so changes to any single download row are reported too.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://downloads/my_downloads");
	private String logTag = "MLSDK";
	Handler handler;
	/**
	 * Created lazily by showDownloadProgress and reused for every later update on the same
	 * instance.
	 */
	ProgressDialog progressDialog;
	private SharedPreferences prefs;

	public MLUpdatePackage(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Id returned by enqueue for the current download; it is also persisted under "refernece".
	 */
	long downloadId;

	/**
	 * 显示下载进度条(以M为单位)，下载完成后关闭
	 */
	static void showDownloadProgress(MLUpdatePackage updatePackage, int downloaded, int total) {
		// The dialog is configured and shown only on the first call; later calls only update max
		// and progress.
		if (updatePackage.progressDialog == null) {
			updatePackage.progressDialog = new ProgressDialog(updatePackage.context);
			updatePackage.progressDialog.setIcon(ResourceHelper.getIdentifier(MLSDK.getInstance().getContext(), "R.drawable.icon"));
			updatePackage.progressDialog.setTitle("游戏更新下载中");
			updatePackage.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			updatePackage.progressDialog.setCancelable(false);
			updatePackage.progressDialog.setCanceledOnTouchOutside(false);
			updatePackage.progressDialog.setProgressNumberFormat("%dM/%dM");
			updatePackage.progressDialog.show();
		}
		// Both values are whole megabytes by integer division, e.g. 5,767,168 bytes gives 5; a
		// total under 1 MB gives a max of 0.
		updatePackage.progressDialog.setMax(total / 1024 / 1024);
		updatePackage.progressDialog.setProgress(downloaded / 1024 / 1024);
		// Dismissal needs an exact byte match, so a last report with downloaded below total leaves
		// the dialog open.
		if (downloaded == total) {
			updatePackage.progressDialog.dismiss();
		}
	}

	public void GoUpdatePackage(String url) {
		prefs = context.getSharedPreferences("downloadcomplete",
				Context.MODE_PRIVATE);
		String apkname = prefs
				.getString("apkname", "");
		File apkFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Download", apkname);
		Log.e(logTag, " :" + apkFile.exists() + "    apkFile:" + apkname);
		// The install branch needs a stored name, an existing file and equality with the text
		// after the URL's last slash, e.g. ".../game_v2.apk" must match "game_v2.apk"; anything
		// else starts a fresh download.
		if (apkname.length() != 0 && apkFile.exists()
				&& apkname.equals(url.substring(url.lastIndexOf("/") + 1))) {
			prefs.edit().putString("apkname", apkname).commit();
			Intent mintent = new Intent();
			mintent.setAction(Intent.ACTION_VIEW);
			// 安卓7.0解决办法
			Uri apkUri;
			SharedPreferences sharepreferences = context.getSharedPreferences(
					"downloadcomplete", Context.MODE_PRIVATE);
			long downloadapkid = sharepreferences.getLong("refernece", 0);
			// 按系统版本获取安装包的Uri
			if (Build.VERSION.SDK_INT < 23) {
				// Below API 23 the URI comes from DownloadManager for the stored id, which is 0
				// when none was saved.
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				apkUri= dManager.getUriForDownloadedFile(downloadapkid);
			} else if (Build.VERSION.SDK_INT < 24) {
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				apkUri = Uri.fromFile(MLUpdatePackageBroadcastReceiver.queryDownloadedApk(context,downloadapkid));
			} else {
				// From API 24 a FileProvider URI under the package name plus ".fileProvider" is
				// used, and the installer is granted read access instead of being started in a new
				// task.
				mintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				String apkname1 = sharepreferences.getString("apkname", "");
				File apkFile1 = new File(Environment.getExternalStorageDirectory().getPath()+"/Download", apkname1);
				Log.e(logTag, "file path1："+apkFile.toString());
				apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile1);
				
			}
			mintent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			context.startActivity(mintent);

		} else {
			DownloadManager dManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			String apkName = url.substring(url.lastIndexOf("/") + 1);
			Log.e(logTag, " url:" + url);
			Log.e(logTag, " url:" + apkFile.exists() + "    apkName:" + apkName);
			// The name is saved before enqueueing so that the next call can match it against the
			// URL.
			prefs.edit().putString("apkname", apkName).commit();
			// 设置下载路径和文件名
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
			request.setDescription("新版本下载");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setMimeType("application/vnd.android.package-archive");

			// 设置为可被媒体扫描器找到
			request.allowScanningByMediaScanner();
			// 设置为可见和可管理
			request.setVisibleInDownloadsUi(true);
			downloadId = dManager.enqueue(request);

			prefs.edit().putLong("refernece", downloadId).commit();

			/**
			 * 通过观察数据库来监听下载状态
			 */
			DownloadProgressObserver observer = new DownloadProgressObserver(
					this, handler);
			// Registration happens after enqueue so the observer sees the new row; nothing here
			// unregisters it.
			context.getContentResolver().registerContentObserver(CONTENT_URI,
					true, observer);
		}
	}

}
