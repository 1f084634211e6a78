/*
 * Keeps the SDK's settings in one private SharedPreferences file named caldaza_pref. Each helper
 * opens the file through pref. Every write goes through an editor committed with apply, so the
 * call returns before the disk write ends.
 */
package com.caldaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/** The SDK's shared store; galvitra's Preference reads and writes the same file. */
public class Preference {

    /**
     * The file name and MODE_PRIVATE must not change: any other name would open a separate, empty
     * store.
     */
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("caldaza_pref", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        pref(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        pref(context).edit().putBoolean(key, value).apply();
    }

    public static void save(Context context, String key, Set<String> value) {
        pref(context).edit().putStringSet(key, value).apply();
    }

    /** null when absent. */
    public static String getString(Context context, String key) {
        return pref(context).getString(key, null);
    }

    /**
     * def comes back unchanged when the key is absent.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> def) {
        return pref(context).getStringSet(key, def);
    }

    public static void remove(Context context, String key) {
        pref(context).edit().remove(key).apply();
    }
}
