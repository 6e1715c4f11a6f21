/*
 * Turns the Base64 text of stored fields back into plain UTF-8 strings using AES in CBC mode with
 * PKCS5 padding and a fixed key and IV held as constants.
 */
package com.draritro.RedeemerPro.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server sends each app's domain and icon URL as Base64 of AES/CBC/PKCS5 with this app's key.
 */
public class AESUtils {

    /**
     * Both arrays must be 16 bytes long: the IV because that is the AES block size, and the key to
     * be a valid AES key length.
     */
    private static final byte[] KEY = "RedeemerPro#Key1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "RedeemerPro#IV01".getBytes(StandardCharsets.UTF_8);

    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        // Malformed Base64 throws IllegalArgumentException, and a wrong key or bad padding throws
        // from doFinal. Callers catch Exception around this call.
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
