/*
 * Shared harness whose static helpers the other test classes import, so the single static server
 * belongs to whichever test started it last. Tests either call launch, which starts the server and
 * then opens the activity, or manage the server themselves and call open. open builds the
 * activity, calls init and idles the main looper until init has ended. login, click and waitFor
 * then drive dialogs and poll the Unity and MLSDK log tags that ShadowLog records.
 */
package com.zenvovel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.melredor.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * The app in its host: starts the server stand-in, launches UnityPlayerActivity and drives it as the
 * game does. Its test is the README's start command; the other tests share its helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** The port of the main URL in src/main/assets/ml_config.properties. */
    static final int PORT = 18480;
    static SdkServer server;

    /** (Re)starts the server stand-in, offering updateUrl (or no update), and sends every plain-http host to it. */
    static void startServer(String updateUrl) {
        // Stopping first frees PORT; binding it a second time would make the SdkServer constructor
        // throw.
        stopServer();
        server = new SdkServer(PORT, updateUrl);
        server.start();
        // HttpURLConnection sends plain-http requests for any host to this proxy, so the app's
        // configured hosts reach SdkServer; stopServer does not clear these properties.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Launches the activity against the server stand-in and waits for the SDK's start to end. */
    static UnityPlayerActivity launch(String updateUrl) throws Exception {
        startServer(updateUrl);
        return open();
    }

    static UnityPlayerActivity open() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The names given here shape the messages sent to Unity, such as "GameRoot.OnLoginSuccess:
        // ...", which tests look for.
        activity.init("", "GameRoot", "OnLoginSuccess", "OnPaySuccess", "OnLogout", "OnGameQuit");
        // Also ends on a dialog, because an unreachable server or an offered update shows one
        // instead of or before the result.
        waitFor(() -> logged("MLSDK", "onResult: ") || ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    /** Logs in through the stand-in's sign-in dialog and waits for the server's check. */
    static void login(UnityPlayerActivity activity, String name) throws Exception {
        activity.doLogin("");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Waits for either the success message or the dialog titled 登录验证失败 that a refused check
        // shows.
        waitFor(() -> logged("Unity", "OnLoginSuccess") || title(ShadowAlertDialog.getLatestAlertDialog()).equals("登录验证失败"));
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // idle() runs whatever the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(AlertDialog dialog) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> String.valueOf(log.msg).contains(text));
    }

    /** Runs the main looper until done holds, for at most 10 seconds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 500 rounds of 20 ms make the 10 seconds; idling in each round runs callbacks posted from
        // background threads.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void start() throws Exception {
        startServer(null);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Before init, the background view is mUnityPlayer's first child; after init's result it
        // has been removed.
        assertNotNull(activity.bgView.getBackground());
        assertEquals(activity.bgView, activity.mUnityPlayer.getChildAt(0));
        activity.init("", "GameRoot", "OnLoginSuccess", "OnPaySuccess", "OnLogout", "OnGameQuit");
        waitFor(() -> logged("MLSDK", "onResult: "));
        assertEquals(0, activity.mUnityPlayer.getChildCount());
        assertTrue(logged("MLSDK", "onResult: 1, init suc"));
        login(activity, "player1");
        ShadowLog.getLogsForTag("Unity").forEach(log -> System.out.println("sent to Unity: " + log.msg));
        // The login message carries 64 lowercase hex characters, the same shape as SdkServer's
        // SHA-256 token.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.matches("GameRoot.OnLoginSuccess: [0-9a-f]{64}")));
        stopServer();
    }
}
