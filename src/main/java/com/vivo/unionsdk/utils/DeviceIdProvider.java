/*
 * Gets device ids from MiitHelper and caches them in the package-visible static ids, which
 * DeviceProps also reads; the IMEI is read from TelephonyManager on each call.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceIdProvider {
    static MiitHelper.DeviceIds ids;

    public static MiitHelper.DeviceIds getDeviceIds(Context context) {
        ids = MiitHelper.getDeviceIds(context);
        return ids;
    }

    public static String getVaid() {
        // Gives "" until getDeviceIds has filled ids, and also when ids holds no VAID.
        return ids == null || ids.getVaid() == null ? "" : ids.getVaid();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 getImei() is used instead of getDeviceId(); any exception, such as a
            // SecurityException without the phone-state permission, gives "".
            String imei = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
