package com.vivo.unionsdk.utils;

public class DeviceProps {

    /**
     * Returns the OAID from the ids cached by DeviceIdProvider.getDeviceIds, or "" before that
     * call.
     */
    public static String getOaid() {
        MiitHelper.DeviceIds ids = DeviceIdProvider.ids;
        return ids == null || ids.getOaid() == null ? "" : ids.getOaid();
    }
}
