/*
 * Stores the ids as a set of strings under one preference key. add and remove read the set, change
 * a copy and save it back; hasNtf checks membership.
 */
package com.caldaza.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Badge ids of pushed notifications not yet seen on the dashboard, kept in Preference. */
public class NotificationUtils {
    private static final String KEY = "caldaza_ntf_ids";

    public static void addNtf(Context context, int id) {
        Set<String> ids = new HashSet<>(Preference.getStringSet(context, KEY, new HashSet<String>()));
        // Adding an id that is already present, or removing one that is absent, saves the set
        // unchanged.
        ids.add(String.valueOf(id));
        Preference.save(context, KEY, ids);
    }

    public static boolean hasNtf(Context context, int id) {
        return Preference.getStringSet(context, KEY, new HashSet<String>()).contains(String.valueOf(id));
    }

    public static void removeNtf(Context context, int id) {
        Set<String> ids = new HashSet<>(Preference.getStringSet(context, KEY, new HashSet<String>()));
        ids.remove(String.valueOf(id));
        Preference.save(context, KEY, ids);
    }
}
