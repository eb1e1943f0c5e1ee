/*
 * Encrypts strings with AES/ECB/PKCS5Padding under a key from system property dy.aesKey, or a
 * built-in default, and returns Base64 text; decrypt reverses both steps. A null input passes
 * through as null.
 */
package com.dy.common.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * AES加解密（ECB模式，同一明文总得同一密文，可按密文查询）
 */
public class AES {
    private static final String KEY = System.getProperty("dy.aesKey", "dyTtyVtzQzmryi16");

    public static String encrypt(String plain) throws Exception {
        if (plain == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encrypted) throws Exception {
        if (encrypted == null) {
            return null;
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is built on every call, so concurrent callers never share one instance.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the UTF-8 bytes of KEY, which must come to 16, 24 or 32 bytes or init throws
        // InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
