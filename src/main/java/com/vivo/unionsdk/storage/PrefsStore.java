/*
 * Writes strings into the private preferences file "unionsdk_prefs"; apply() saves in the
 * background, so the caller is not blocked.
 */
package com.vivo.unionsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private SharedPreferences prefs;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("unionsdk_prefs", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
