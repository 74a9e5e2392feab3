// Stand-in for the phone maker's sign-in and billing SDK: sign-in and exit through plain local dialogs;
// billing answers unpaid unless a test's own call sets it paid.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static VivoAccountCallback accountCallback;
    private static boolean paid;
    private static int realNameAge = -1;

    /** Test hook: payV2 answers paid (0) when true, unpaid (-1) when false (the default). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Test hook: getRealNameInfo answers real-named with this age; a negative age clears it. */
    public static void setRealNameAge(int age) {
        realNameAge = age < 0 ? -1 : age;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Sign in (stand-in)")
                .setView(input)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        String openid = UUID.nameUUIDFromBytes(
                                name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                        if (accountCallback != null) {
                            accountCallback.onVivoAccountLogin(name, openid,
                                    UUID.randomUUID().toString());
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (accountCallback != null) {
                            accountCallback.onVivoAccountLoginCancel();
                        }
                    }
                })
                .show();
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Exit the game? (stand-in)")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        if (paid) {
            String transNo = UUID.randomUUID().toString().replace("-", "");
            callback.onVivoPayResult(0, new OrderResultInfo(transNo, "paid"));
        } else {
            callback.onVivoPayResult(-1, new OrderResultInfo("", "unpaid"));
        }
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (realNameAge >= 0) {
            callback.onGetRealNameInfoSucc(true, realNameAge);
        } else {
            callback.onGetRealNameInfoSucc(false, 0);
        }
    }

    public static void fillRealNameInfo(Activity activity, FillRealNameCallback callback) {
        callback.onRealNameStatus(5);
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult("");
    }

    public static void reportRoleInfo(VivoRoleInfo r) {
        Log.i(TAG, "reportRoleInfo " + r.roleId + "," + r.roleLevel + "," + r.roleName + ","
                + r.serverId + "," + r.serverName);
    }

    public static void reportOrderComplete(List<String> transNos, boolean isReOrder) {
        Log.i(TAG, "reportOrderComplete " + transNos + " " + isReOrder);
    }

    public static void queryMissOrderResult(String openid) {
        Log.i(TAG, "queryMissOrderResult " + openid);
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        Log.i(TAG, "jumpTo " + type);
    }
}
