/*
 * Builds a request signature from the app key and the signed-in user's token; callers without an
 * id use the one-argument form.
 */
package com.caldaza.utils;

import android.content.Context;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: lowercase hex SHA-256 of appKey + "|" + access token + "|" + id.
 */
public class EncryptionUtils {

    public static String getSignedString(Context context) {
        return getSignedString(context, "");
    }

    public static String getSignedString(Context context, String id) {
        String token = AuthenConfigs.getInstance().getAccessToken();
        // A null token or id becomes empty, so with no token and no id the input is the app key
        // followed by "||".
        String plain = GameConfigs.getInstance().getAppKey() + "|" + (token == null ? "" : token)
                + "|" + (id == null ? "" : id);
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x prints a byte as two unsigned hex digits, so -1 gives "ff" and 10 gives
                // "0a"; the 32 bytes make 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
