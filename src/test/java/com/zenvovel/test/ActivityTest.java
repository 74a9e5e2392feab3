/*
 * Robolectric tests of UnityPlayerActivity's game-facing calls and of helpers it relies on:
 * Reachability, DateUtils' play-time rules, updates, clipboard and device queries, the exit dialog
 * and the user center. Tests that need the activity use AppHost.launch, which starts SdkServer and
 * waits for init. tearDown stops the server and restores the default locale, which one test
 * changes.
 */
package com.zenvovel.test;

import static com.zenvovel.test.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.JalroTro.Reachability.Reachability;
import com.melredor.sdk.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        stopServer();
    }

    @Test
    public void reachabilityFollowsConnectivityBroadcasts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // HostName is static, and the broadcast is only handled once the main looper idles, so the
        // asserts after idle() see the result.
        Reachability.HostName = "localhost";
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertTrue(Reachability.IsReachable);
        assertEquals(ConnectivityManager.TYPE_WIFI, Reachability.ConnectType);
        // The all-hosts group gets no echo reply: the check must give up within a second, not block.
        Reachability.HostName = "224.0.0.1";
        // Calls the receiver directly, off the main thread; get() with a 10-second limit turns a
        // hanging check into a TimeoutException and so a failed test.
        Executors.newSingleThreadExecutor().submit(() -> new Reachability().onReceive(app, new Intent())).get(10, TimeUnit.SECONDS);
        assertFalse(Reachability.IsReachable);
        // With no active network, the receiver must report the host as unreachable and ConnectType
        // as -1.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertFalse(Reachability.IsReachable);
        assertEquals(-1, Reachability.ConnectType);
    }

    @Test
    public void minorsMayPlayFridaysWeekendsAndHolidaysFrom20To21() {
        // The server is started because the day checks reach it; SdkServer answers 2 for days in
        // its holiday list and 0 otherwise.
        startServer(null);
        Locale.setDefault(Locale.US);
        // Months count from 0, so 11 is December. The first date is a Friday, the second (a
        // Monday) and the third are in SdkServer's holiday list, and the fourth is a Tuesday, so
        // it is refused.
        assertTrue(DateUtils.isNoAdultCurDayTimes(new GregorianCalendar(2026, 11, 18).getTime()));
        assertTrue(DateUtils.isNoAdultCurDayTimes(new GregorianCalendar(2026, 9, 5).getTime()));
        assertTrue(DateUtils.isNoAdultCurDayTimes(new GregorianCalendar(2027, 0, 1).getTime()));
        assertFalse(DateUtils.isNoAdultCurDayTimes(new GregorianCalendar(2026, 11, 15).getTime()));
        // 20:30 is allowed while 21:00 and 19:59 are not, so the window runs from 20:00 up to but
        // not including 21:00.
        assertTrue(DateUtils.isNoAdultCurHourTimes(new GregorianCalendar(2026, 11, 18, 20, 30).getTime()));
        assertFalse(DateUtils.isNoAdultCurHourTimes(new GregorianCalendar(2026, 11, 18, 21, 0).getTime()));
        assertFalse(DateUtils.isNoAdultCurHourTimes(new GregorianCalendar(2026, 11, 18, 19, 59).getTime()));
    }

    @Test
    public void gameUpdateOpensTheUrlOrTheStore() throws Exception {
        UnityPlayerActivity activity = launch(null);
        // A non-empty URL is opened as the intent's data; an empty one opens the store page for
        // this package, com.zenvovel.test.
        activity.gameUpdate("http://example.com/game.apk");
        assertEquals("http://example.com/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.gameUpdate("");
        assertEquals("market://details?id=com.zenvovel.test", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void deviceAndSettingsAnswers() throws Exception {
        UnityPlayerActivity activity = launch(null);
        activity.CopyTextToClipboard("invite-42");
        assertEquals("invite-42", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // idfa() is expected to return the TelephonyManager device id once READ_PHONE_STATE is
        // granted, and androidid() the secure ANDROID_ID setting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", activity.idfa());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", activity.androidid());
        assertEquals("1018", activity.channel());
    }

    @Test
    public void backKeyAndGameQuitOpenTheChannelsExitDialog() throws Exception {
        UnityPlayerActivity activity = launch(null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(title(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Exit"));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // reset clears the latest dialog, so the next check sees the dialog that gameQuit opens
        // rather than the back key's; showing the dialog alone must not finish the activity.
        ShadowAlertDialog.reset();
        activity.gameQuit();
        assertTrue(title(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Exit"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void userCenterLogsOutAndSignsInAgain() throws Exception {
        UnityPlayerActivity activity = launch(null);
        // The logout is sent to Unity as GameRoot.OnLogout, and then a sign-in dialog opens.
        activity.userCenter("r1", "Hero", "", "3", "acc", 1, 1);
        assertTrue(logged("Unity", "GameRoot.OnLogout: "));
        assertTrue(title(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Sign in"));
    }
}
