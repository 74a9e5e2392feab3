/*
 * Start-up tests: retrying init after a network failure, the request signature, and the update
 * download from offer to install. Each test manages SdkServer itself through AppHost, and tearDown
 * stops it.
 */
package com.zenvovel.test;

import static com.zenvovel.test.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.melredor.download.MLUpdatePackage;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void serverDownOffersRetryWhichRunsInitAgain() throws Exception {
        stopServer();
        // Opening without a server must end on the retry dialog titled 网络异常, before any onResult
        // is logged.
        open();
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", title(retry));
        assertFalse(logged("MLSDK", "onResult: "));
        // Restarting the server before clicking retry lets the second init succeed.
        startServer(null);
        click(retry, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> logged("MLSDK", "onResult: 1, init suc"));
    }

    @Test
    public void signCoversEveryPairInKeyOrder() {
        Map<String, String> body = new TreeMap<>(Map.of("channelId", "1018", "roleId", "r1"));
        Map<String, String> headers = new TreeMap<>(Map.of("X-App-Time", "1"));
        // Sign must depend on every body pair, every header pair and the key, but not on map
        // iteration order: a TreeMap and a HashMap with the same pairs must sign alike.
        String sign = MLHttpUtils.Sign(body, headers, "key");
        assertEquals(sign, MLHttpUtils.Sign(new java.util.HashMap<>(body), new java.util.HashMap<>(headers), "key"));
        assertNotEquals(sign, MLHttpUtils.Sign(body, headers, "other"));
        body.put("roleId", "r2");
        assertNotEquals(sign, MLHttpUtils.Sign(body, headers, "key"));
        body.put("roleId", "r1");
        headers.put("X-App-Time", "2");
        assertNotEquals(sign, MLHttpUtils.Sign(body, headers, "key"));
    }

    @Test
    public void updateDownloadsWithProgressThenInstalls() throws Exception {
        // SdkServer offers this URL in Init's updateUrl, so the update dialog 版本更新 opens while
        // init still reports success.
        UnityPlayerActivity activity = launch("http://localhost:" + PORT + "/game-2.apk");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", title(update));
        waitFor(() -> logged("MLSDK", "onResult: 1, init suc"));
        click(update, DialogInterface.BUTTON_POSITIVE);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        // The download id is read back from the prefs file "downloadcomplete" under the key
        // "refernece", where the updater is expected to store it.
        long id = activity.getSharedPreferences("downloadcomplete", Context.MODE_PRIVATE).getLong("refernece", -1);
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowManager.getRequest(id));
        // 4 << 20 is 4 MiB (4194304 bytes) and 1 << 20 is 1 MiB; after notifyChange, the progress
        // dialog shows max 4 and progress 1, so it counts in MiB.
        request.setTotalSize(4 << 20);
        request.setBytesSoFar(1 << 20);
        activity.getContentResolver().notifyChange(MLUpdatePackage.CONTENT_URI, null);
        shadowOf(activity.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, progress.getMax());
        assertEquals(1, progress.getProgress());

        // Writes a one-byte file where the download is expected to land, so that the install step
        // finds it.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game-2.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1});
        request.setBytesSoFar(4 << 20);
        // A success status plus the completion broadcast for this id must close the progress
        // dialog and start the install intent.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.getContentResolver().notifyChange(MLUpdatePackage.CONTENT_URI, null);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertInstalls(shadowOf(activity).getNextStartedActivity());

        // The same URL again installs the file already downloaded without a new request, so the
        // request count stays at 1.
        MLSDK.getInstance().packageUpdater.GoUpdatePackage("http://localhost:" + PORT + "/game-2.apk");
        assertInstalls(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, shadowManager.getRequestCount());

        // A different file name starts a second download.
        MLSDK.getInstance().packageUpdater.GoUpdatePackage("http://localhost:" + PORT + "/game-3.apk");
        assertEquals(2, shadowManager.getRequestCount());
    }

    private void assertInstalls(Intent intent) {
        // The install intent is ACTION_VIEW on the FileProvider URI for Download/game-2.apk, with
        // the Android package MIME type.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.zenvovel.test.fileProvider/download/game-2.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
