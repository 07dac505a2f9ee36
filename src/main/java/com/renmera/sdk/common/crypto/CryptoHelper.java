package com.renmera.sdk.common.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of sensitive values (the login password) with a key handed out by the server.
 */
public class CryptoHelper {

    /**
     * Encrypts data with AES/ECB/PKCS5Padding under the UTF-8 bytes of key (16, 24 or 32 bytes)
     * and returns the cipher text in Base64 (no line breaks).
     */
    public static String encrypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("encrypt failed", e);
        }
    }
}
