/*
 * Decrypts a Base64 AES-GCM ciphertext into UTF-8 text, checking its 128-bit authentication tag
 * and any associated data.
 */
package com.dy.pipIrrWechat.util;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

/**
 * 微信支付APIv3报文解密（AEAD_AES_256_GCM）
 */
public class AesUtil {
    /**
     * Tag length in bits; the last 16 bytes of the decoded ciphertext are the tag.
     */
    private static final int TAG_LENGTH_BIT = 128;

    /**
     * aesKey must be 16, 24 or 32 bytes long; a wrong key, nonce or associated data, or altered
     * text, makes doFinal throw AEADBadTagException.
     */
    public static String decryptToString(byte[] aesKey, byte[] associatedData, byte[] nonce, String ciphertext) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(TAG_LENGTH_BIT, nonce));
        // Associated data must be fed in before doFinal; passing null skips this step, which only
        // matches a ciphertext sealed without associated data.
        if (associatedData != null) {
            cipher.updateAAD(associatedData);
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext)), StandardCharsets.UTF_8);
    }
}
