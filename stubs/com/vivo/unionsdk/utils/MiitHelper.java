// Stand-in for the phone's identifier service (MSA/MIIT OAID SDK), which gives the OAID, VAID
// and AAID on a real device. Here the ids are random UUIDs made once per install and kept in
// SharedPreferences.
package com.vivo.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiitHelper {

    public static DeviceIds getDeviceIds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("miit_ids", Context.MODE_PRIVATE);
        return new DeviceIds(id(prefs, "vaid"), id(prefs, "oaid"), id(prefs, "aaid"));
    }

    private static String id(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            prefs.edit().putString(key, value).commit();
        }
        return value;
    }

    public static class DeviceIds {
        private String vaid;
        private String oaid;
        private String aaid;

        DeviceIds(String vaid, String oaid, String aaid) {
            this.vaid = vaid;
            this.oaid = oaid;
            this.aaid = aaid;
        }

        public String getVaid() {
            return vaid;
        }

        public String getOaid() {
            return oaid;
        }

        public String getAaid() {
            return aaid;
        }
    }
}
