/*
 * Caches device identifiers in static fields, fetching each from DeviceIdProvider or DeviceProps
 * when its cached value is empty. getDeviceIds is separate: it fetches the full id set and saves
 * vaid, oaid and aaid into PrefsStore.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.storage.PrefsStore;

public class DeviceInfo {
    private static String imei = "";
    private static String vaid = "";
    private static String oaid = "";
    /**
     * Returns null when the provider throws or returns null, since the getVaid call then throws
     * and is caught. If saving fails, the ids already fetched are still returned.
     */
    public static MiitHelper.DeviceIds getDeviceIds(Context context) {
        MiitHelper.DeviceIds miitDeviceIds = null;

        try{
            miitDeviceIds = DeviceIdProvider.getDeviceIds(context);
            PrefsStore prefsStore = new PrefsStore(context);
            prefsStore.putString("vaid", miitDeviceIds.getVaid());
            prefsStore.putString("oaid", miitDeviceIds.getOaid());
            prefsStore.putString("aaid", miitDeviceIds.getAaid());
        } catch (Exception e) {
            LogUtil2.error("Device", "getDeviceAvalidIds Exception : " + e.toString());
        }
        return miitDeviceIds;
    }

    public static String getVaid() {
        // An empty result is not treated as cached, so the next call asks the provider again.
        if (TextUtils.isEmpty(vaid)) {
            vaid = DeviceIdProvider.getVaid();
        }
        return vaid;
    }

    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = DeviceProps.getOaid();
        }
        return oaid;
    }

    // Below Android 10 a placeholder IMEI is used when none is available; from Android 10 on the placeholder is reported as empty.
    public static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceIdProvider.getImei(context);
        }
        // Below API 29 the placeholder is stored in the cache, so later calls skip the provider;
        // from 29 on it stays cached but is returned as empty.
        if (Build.VERSION.SDK_INT < 29) {
            if (TextUtils.isEmpty(imei)) {
                imei = "123456789012345";
            }
        } else if ("123456789012345".equals(imei)) {
            return "";
        }
        return imei;
    }
}
