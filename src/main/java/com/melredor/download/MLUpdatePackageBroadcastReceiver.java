/*
 * Checks a finished download's id against the one kept in the "downloadcomplete" prefs. When they
 * match and the download succeeded, it calls the shared MLSDK's packageUpdater.GoUpdatePackage
 * with the stored apk name. queryDownloadedApk is a static lookup from a download id to its local
 * file, and it can be used without the receiver.
 */
package com.melredor.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.melredor.sdk.MLSDK;

import java.io.File;

/**
 * On download complete, installs the update package when the finished download is the one that
 * MLUpdatePackage started.
 */
public class MLUpdatePackageBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the extra gives -1 and a missing stored id gives 0, so those two
		// defaults never match each other.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		SharedPreferences prefs = context.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE);
		// A failed or unfinished download has no file here, so nothing is installed.
		if (id == prefs.getLong("refernece", 0) && queryDownloadedApk(context, id) != null) {
			// The file is there now and bears the downloaded url's name, so this takes GoUpdatePackage's install branch.
			MLSDK.getInstance().packageUpdater.GoUpdatePackage(prefs.getString("apkname", ""));
		}
	}

	/**
	 * The local file of a finished download, or null.
	 */
	public static File queryDownloadedApk(Context context, long downloadId) {
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = dManager.query(new DownloadManager.Query().setFilterById(downloadId));
		File apkFile = null;
		// Only a row whose status is STATUS_SUCCESSFUL gives a file.
		if (cursor.moveToFirst()
				&& cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
			String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			if (localUri != null) {
				apkFile = new File(Uri.parse(localUri).getPath());
			}
		}
		cursor.close();
		return apkFile;
	}
}
