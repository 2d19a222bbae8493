/*
 * Builds one AES key per instance from a secret string and turns text into Base64 ciphertext and
 * back. md5 is a static helper that needs no key. Checked crypto failures are rethrown unchecked,
 * so callers need no throws clause.
 */
package com.branevel.core.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES with a key made from a secret; deterministic, so that an encrypted key can be looked up again. */
public class SecureUtility {

    private final SecretKeySpec key;

    public SecureUtility(String secret) {
        // The key is the first 16 bytes of the secret's SHA-256, which gives AES-128. The same
        // secret always yields the same key.
        key = new SecretKeySpec(Arrays.copyOf(digest("SHA-256", secret), 16), "AES");
    }

    public static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest("MD5", text)) {
            // Each byte prints as two lower-case hex digits, so the 16-byte digest always becomes
            // 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public String encrypt(String text) {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) {
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            // ECB uses no IV, so equal plaintexts under one key give equal ciphertexts.
            // SecuredPreferences relies on this to find encrypted keys again.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // This includes padding errors on decrypt, which surface to callers as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
