/*
 * Listens for broadcasts and, on each one, rechecks connectivity and stores the outcome in static
 * fields that any code can read. onReceive calls DoCheckConnected, which first resets the state
 * with Clear. It then asks ConnectivityManager for the active network and records its type. Only
 * if that network is connected does it ping HostName once, setting IsReachable when the ping
 * process exits with status 0.
 */
package com.JalroTro.Reachability;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Reachability extends BroadcastReceiver
{
    /**
     * -1 means no connected network was found on the last check; otherwise it holds the active
     * NetworkInfo type constant.
     */
    public static  int ConnectType = -1;
    public static String HostName = "www.baidu.com";

    public static boolean IsReachable = false;

    private void DoCheckConnected(Context context, String host)
    {
        Clear();

        if (isConnected(context)) {
            if (PingHost(host)) {
                IsReachable = true;
            }
        }
    }

    private boolean PingHost(String host) {
        boolean reachable = false;
        try {
            Runtime runtime = Runtime.getRuntime();
            // -c 1 sends one packet and -W 1 waits at most one second for a reply; waitFor blocks
            // the calling thread, here onReceive's, until ping exits.
            Process p = runtime.exec("ping -c 1 -W 1 " + host);
            if (p.waitFor() == 0)
                reachable = true;
            p.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return reachable;
    }

    private boolean isConnected(Context context) {
        boolean isOnline = false;

        ConnectivityManager connectivityMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityMgr.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnected()) { //connected online
            isOnline = true;
            ConnectType = activeNetInfo.getType();
        }

        return isOnline;
    }

    public void Clear() {
        IsReachable = false;
        ConnectType = -1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DoCheckConnected(context, HostName);
    }
}
