/*
 * Builds one extra request pair: the key is "b" plus the hex of a random long (2 to 17
 * characters), and the value is a random UUID string.
 */
package com.vivo.unionsdk.utils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

public class ParamUtils {

    // 混淆字段: a fresh random key and value for each request.
    public static String[] getBlockParam(HashMap params) {
        String key = "b" + Long.toHexString(new SecureRandom().nextLong());
        return new String[] {key, UUID.randomUUID().toString()};
    }
}
