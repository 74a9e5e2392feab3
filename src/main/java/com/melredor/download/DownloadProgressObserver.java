/*
 * Each change that the download provider reports leads to a query for the package's download row,
 * and its byte counts go to MLUpdatePackage.showDownloadProgress. onChange runs on the thread of
 * the handler given to the constructor.
 */
package com.melredor.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

/**
 * Watches the download provider and shows how far the package's download has come.
 */
class DownloadProgressObserver extends ContentObserver {
	/**
	 * Read afresh on each change, so whatever downloadId it holds at that moment picks the row.
	 */
	final MLUpdatePackage updatePackage;

	DownloadProgressObserver(MLUpdatePackage updatePackage, Handler handler) {
		super(handler);
		this.updatePackage = updatePackage;
	}

	@Override
	public void onChange(boolean selfChange) {
		DownloadManager dManager = (DownloadManager) updatePackage.context.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor cursor = dManager.query(new DownloadManager.Query().setFilterById(updatePackage.downloadId));
		// When there is no row, as for an unknown id, nothing is shown.
		if (cursor.moveToFirst()) {
			int downloaded = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
			// This holds -1 while the total size is still unknown, and that value is passed on
			// unchanged.
			int total = (int) cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			MLUpdatePackage.showDownloadProgress(updatePackage, downloaded, total);
		}
		cursor.close();
	}
}
