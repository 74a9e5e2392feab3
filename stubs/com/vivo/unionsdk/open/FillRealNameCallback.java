// Stand-in for the phone maker's SDK: real-name form callback.
package com.vivo.unionsdk.open;

public interface FillRealNameCallback {
    void onRealNameStatus(int status);
}
