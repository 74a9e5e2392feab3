// Stand-in for the phone maker's SDK: account sign-in callback.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openid, String authtoken);

    void onVivoAccountLogout(int status);

    void onVivoAccountLoginCancel();
}
