/*
 * Login, anti-addiction, role reporting and payment flows, each starting from a freshly launched
 * activity with SdkServer running. VivoUnionSDK's static switches for payment and real-name age
 * carry over between tests, so tearDown resets them to unpaid and -1 before it stops the server.
 */
package com.zenvovel.test;

import static com.zenvovel.test.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.manling.account.SignUpActivity;
import com.melredor.sdk.ViVoSDK;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginPayTest {
    UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = launch(null);
    }

    @After
    public void tearDown() {
        VivoUnionSDK.setPaid(false);
        VivoUnionSDK.setRealNameAge(-1);
        stopServer();
    }

    @Test
    public void cancelledLoginReportsResult5() {
        activity.doLogin("");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the sign-in dialog reports result 5 and sends nothing to Unity.
        assertTrue(logged("MLSDK", "onResult: 5, user canceled"));
        assertFalse(logged("Unity", "OnLoginSuccess"));
    }

    @Test
    public void refusedCheckOffersSignUp() throws Exception {
        // With the server down, the login check fails, and the positive button of the failure
        // dialog opens SignUpActivity.
        stopServer();
        login(activity, "player2");
        assertFalse(logged("Unity", "OnLoginSuccess"));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void minorsHeartbeatShowsTheStopDialog() throws Exception {
        // Age 15 falls in SdkServer's minor range of 0 to 17, so its Ping reply says stop, and a
        // dialog whose message view holds that reply's text must appear.
        VivoUnionSDK.setRealNameAge(15);
        activity.enterGame("s1", "Server 1", "", "r1", "Hero", 3, 0, "", "1700000000");
        login(activity, "young");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(LoginPayTest::isStopDialog));
    }

    private static boolean isStopDialog(Dialog dialog) {
        // findViewById gives null for dialogs without this view, and those do not count.
        TextView message = dialog.findViewById(com.zenvovel.test.R.id.message);
        return message != null && message.getText().toString().contains("今日可游戏时间已结束");
    }

    @Test
    public void roleDataReachesTheChannelForCreateAndEnterOnly() throws Exception {
        login(activity, "player3");
        activity.createRole("s1", "Server 1", "acc", "r1", "Hero", "", "1700000000");
        activity.levelUp("s1", "Server 1", "acc", "r1", "Hero", 7, 0, "");
        activity.enterGame("s2", "Server 2", "", "r2", "Mage", 9, 0, "", "1700000000");
        // The second VivoUnionSDK line is the created role, reported as
        // roleId,level,name,serverId,serverName with level 1; levelUp's level 7 must never be
        // reported, while enterGame's role must be.
        assertEquals("reportRoleInfo r1,1,Hero,s1,Server 1", ShadowLog.getLogsForTag("VivoUnionSDK").get(1).msg);
        assertTrue(logged("VivoUnionSDK", "reportRoleInfo r2,9,Mage,s2,Server 2"));
        assertFalse(logged("VivoUnionSDK", ",7,"));
    }

    /**
     * SdkServer refuses an order whose price is 0 or less, so "0" makes the order step fail.
     */
    private void pay(String money) {
        activity.pay("s1", "Server 1", "acc", "r1", "Hero", 3, 1, "", "gem60", "60 Gems", "gems", money, "1", "");
    }

    @Test
    public void paidPaymentTellsTheGameAndReportsTheOrder() throws Exception {
        login(activity, "player4");
        // With the paid switch on, the payment reaches Unity, reports result 10 and reports the
        // finished order.
        VivoUnionSDK.setPaid(true);
        pay("6");
        waitFor(() -> logged("Unity", "GameRoot.OnPaySuccess: "));
        assertTrue(logged("MLSDK", "onResult: 10, pay suc"));
        assertTrue(logged("VivoUnionSDK", "reportOrderComplete ["));
    }

    @Test
    public void unpaidPaymentReportsResult11() throws Exception {
        login(activity, "player5");
        pay("6");
        // An unpaid payment gives result 11 with "unpaid" appended directly to "pay fail".
        waitFor(() -> logged("MLSDK", "onResult: 11, pay failunpaid"));
        assertFalse(logged("Unity", "OnPaySuccess"));
    }

    @Test
    public void refusedOrderReportsResult11() throws Exception {
        login(activity, "player6");
        pay("0");
        waitFor(() -> logged("MLSDK", "onResult: 11, order refused"));
        // A refused order is never reported to the channel as complete.
        assertFalse(logged("VivoUnionSDK", "reportOrderComplete"));
    }

    @Test
    public void forumExtraDataJumpsToTheForum() {
        ViVoSDK.getInstance().customExtraData("other");
        // Only the value "forum" makes the SDK jump.
        assertFalse(logged("VivoUnionSDK", "jumpTo"));
        ViVoSDK.getInstance().customExtraData("forum");
        assertTrue(logged("VivoUnionSDK", "jumpTo FORUM"));
    }
}
