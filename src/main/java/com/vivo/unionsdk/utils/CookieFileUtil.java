/*
 * Stores strings in files named by a key directly under the external storage root, and keeps one
 * plain-text "last" file beside them. writeEncryptedFile encrypts the value with CryptoUtil using
 * the key, gets the target file from createEncryptedFile and copies the ciphertext into it.
 * readEncryptedFile finds the file through getExistingFile, loads all of it and decrypts with the
 * same key. Both path helpers reject any key whose canonical path leaves the storage root. The key
 * is both the file name and the crypto key, so a read must pass exactly the key used for the
 * write.
 */
package com.vivo.unionsdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CookieFileUtil {
    private static final String TAG = "CookieEncryptUtil";

    /**
     * Returns null when the file is absent, when decryption yields null, or when reading or
     * decrypting throws (that error is logged and swallowed); an IOException escapes only from
     * opening or closing the file stream.
     */
    public static String readEncryptedFile(String strKey) throws IOException {
        String decryptStrValue = null;
        LogUtil2.debug(TAG, "strKey = " + strKey);
        File destFile = getExistingFile(strKey);
        if (destFile == null) {
            LogUtil2.error(TAG, "decrypt failed destFile is null!");
            return decryptStrValue;
        }
        InputStream inputStream = new FileInputStream(destFile);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The whole file is gathered in memory in 1024-byte chunks, because CryptoUtil.decrypt
            // takes the complete ciphertext as one array.
            byte[] bytes = new byte[1024];
            while (true) {
                int len = inputStream.read(bytes);
                if (len != -1) {
                    outputStream.write(bytes, 0, len);
                } else {
                    break;
                }
            }
            byte[] decryptByte = CryptoUtil.decrypt(strKey, outputStream.toByteArray());
            if (decryptByte != null) {
                decryptStrValue = new String(decryptByte, "UTF-8");
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "decrypt failed read file error! e = " + e.toString());
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        LogUtil2.debug(TAG, "decrypt success");
        return decryptStrValue;
    }

    /**
     * Creates an empty file if none exists and returns an existing one as is; the caller's
     * FileOutputStream later truncates it. Returns null when the path escapes the root,
     * createNewFile reports false, or creation throws.
     */
    private static File createEncryptedFile(String strKey) {
        File baseDir = Environment.getExternalStorageDirectory();
        File destFile = new File(baseDir, strKey);
        if (!isInsideDirectory(baseDir, destFile)) {
            return null;
        }
        LogUtil2.info(TAG, "file.exists():" + destFile.exists() + " file.getAbsolutePath():" + destFile.getAbsolutePath());
        boolean result = true;
        try {
            if (!destFile.exists()) {
                result = destFile.createNewFile();
            }
            if (result) {
                return destFile;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Unlike createEncryptedFile this never creates anything, so a read of an unknown key ends
     * here with null.
     */
    private static File getExistingFile(String strKey) {
        File baseDir = Environment.getExternalStorageDirectory();
        File destFile = new File(baseDir, strKey);
        if (!isInsideDirectory(baseDir, destFile)) {
            return null;
        }
        LogUtil2.info(TAG, "file.exists():" + destFile.exists() + " file.getAbsolutePath():" + destFile.getAbsolutePath());
        if (!destFile.exists()) {
            return null;
        }
        return destFile;
    }

    /**
     * Canonical paths resolve ".." and links: with base /storage/emulated/0, key "../x" becomes
     * /storage/emulated/x and fails the prefix test. The appended separator stops a sibling such
     * as /storage/emulated/0abc from matching.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    // The last used account is kept in plain text in the "last" file on external storage.
    public static String readLastAccount() {
        // Any Exception is swallowed and yields null; other Throwables are rethrown after the
        // stream is closed.
        String lastUseOpenIdStr = null;
        FileInputStream inputStream = null;
        try {
            File lastFile = new File(Environment.getExternalStorageDirectory() + File.separator + "last");
            if (!lastFile.exists()) {
                return null;
            }
            inputStream = new FileInputStream(lastFile);
            // The buffer is sized to the file length at read time, and the bytes are decoded with
            // the platform default charset, the same one getBytes uses in writeLastAccount.
            byte[] lastUseOpenIdBuffer = new byte[(int) lastFile.length()];
            inputStream.read(lastUseOpenIdBuffer);
            if (lastUseOpenIdBuffer != null) {
                lastUseOpenIdStr = new String(lastUseOpenIdBuffer);
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil2.error(TAG, "updateLastAccount failed");
                }
            }
        } catch (Exception e2) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    LogUtil2.error(TAG, "updateLastAccount failed");
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    LogUtil2.error(TAG, "updateLastAccount failed");
                }
            }
            throw th;
        }
        return lastUseOpenIdStr;
    }

    /**
     * Null or empty input returns false without touching the file.
     */
    public static boolean writeLastAccount(String lastUseOpenIdStr) {
        boolean isWriteSuccess = false;
        if (TextUtils.isEmpty(lastUseOpenIdStr)) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            File lastFile = new File(Environment.getExternalStorageDirectory() + File.separator + "last");
            if (!lastFile.exists()) {
                lastFile.createNewFile();
            }
            // Opening the stream truncates the file, so it holds only the latest id and never an
            // append.
            outputStream = new FileOutputStream(lastFile);
            outputStream.write(lastUseOpenIdStr.getBytes());
            outputStream.flush();
            isWriteSuccess = true;
            // A failed close turns a finished write back into a false result.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil2.error(TAG, "updateLastAccount failed");
                    isWriteSuccess = false;
                }
            }
        } catch (Exception e2) {
            LogUtil2.error(TAG, "updateLastAccount failed");
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    LogUtil2.error(TAG, "updateLastAccount failed");
                }
            }
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    LogUtil2.error(TAG, "updateLastAccount failed");
                    return false;
                }
            }
            throw th;
        }
        return isWriteSuccess;
    }

    /**
     * Returns false for an empty key or value, a path outside the root, an encryption failure or a
     * failed copy; IOException escapes only from opening or closing the file stream.
     */
    public static boolean writeEncryptedFile(String strKey, String originStr) throws IOException {
        byte[] encryptStrBytes;
        boolean isWriteSuccess = false;
        LogUtil2.debug(TAG, "strKey = " + strKey + " originStr length = " + (originStr == null ? 0 : originStr.length()));
        if (TextUtils.isEmpty(strKey) || TextUtils.isEmpty(originStr)) {
            LogUtil2.error(TAG, "encrypt failed strKey or originStr is null!");
            return false;
        }
        File destFile = createEncryptedFile(strKey);
        if (destFile == null) {
            LogUtil2.error(TAG, "encrypt failed destFile is null!");
            return false;
        }
        try {
            encryptStrBytes = CryptoUtil.encrypt(strKey, originStr);
        } catch (Exception e) {
            LogUtil2.error(TAG, "encrypt failed!");
            return false;
        }
        InputStream is = new ByteArrayInputStream(encryptStrBytes);
        // Opening this stream truncates any existing file, so old ciphertext is fully replaced.
        OutputStream destOutputStream = new FileOutputStream(destFile);
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int count = is.read(buffer);
                // ByteArrayInputStream returns -1 once drained, which ends the copy.
                if (count <= 0) {
                    break;
                }
                destOutputStream.write(buffer, 0, count);
            }
        } catch (Exception e2) {
            LogUtil2.error(TAG, "encrypt failed write file error!");
            // The finally block still runs after this return, so both streams are closed before
            // false is returned.
            return isWriteSuccess;
        } finally {
            if (destOutputStream != null) {
                destOutputStream.close();
            }
            if (is != null) {
                is.close();
            }
        }
        LogUtil2.debug(TAG, "encrypt success!");
        return true;
    }
}
