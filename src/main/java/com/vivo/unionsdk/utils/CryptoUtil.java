/*
 * Encrypts a UTF-8 string into one byte array and decrypts such an array back, hashing the key
 * string into a 256-bit AES key on every call.
 */
package com.vivo.unionsdk.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/GCM with a key made from SHA-256 of the key string; the 12-byte IV is stored in front.
public class CryptoUtil {
    private static final String MODE = "AES/GCM/NoPadding";

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(hash, "AES");
    }

    public static byte[] encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[12];
        // Each call uses a new random IV, so the same text encrypts to different bytes each time;
        // GCM must not reuse an IV under one key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(MODE);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
        // The output is 12 IV bytes, then the ciphertext with the 16-byte tag that the 128-bit tag
        // length adds: a 6-byte text gives 12 + 6 + 16 = 34 bytes.
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static byte[] decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(MODE);
        // The IV is taken from the first 12 bytes and only the rest is decrypted; a wrong key or
        // any changed byte fails the tag check, and doFinal throws.
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new GCMParameterSpec(128, data, 0, 12));
        return cipher.doFinal(data, 12, data.length - 12);
    }
}
