/*
 * Static helpers that read and write one private SharedPreferences file. Every call reopens it by
 * the same name, so all callers share one store. Writes use apply, which updates memory at once
 * and writes to disk later, so a read right after a save sees the new value.
 */
package com.game.sdk.comon.sharePref;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings, in one SharedPreferences file. */
public class PrefManager {
    private static final String ACCESS_TOKEN = "access_token";

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("game_sdk_pref", Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        pref(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return pref(context).getBoolean(key, def);
    }

    public static void saveSetting(Context context, String key, String value) {
        pref(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return pref(context).getString(key, def);
    }

    /**
     * Stored under access_token, where getString with that key reads it back.
     */
    public static void saveAccessToken(Context context, String token) {
        saveSetting(context, ACCESS_TOKEN, token);
    }
}
