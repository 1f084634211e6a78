/*
 * Static pass-through for saving and reading strings by key, adding no state, caching or
 * conversion of its own.
 */
package galvitra.ads.android.sdk.component.util;

import android.content.Context;

/** Same store as com.caldaza.utils.Preference, to which it delegates. */
public class Preference {

    public static void save(Context context, String key, String value) {
        com.caldaza.utils.Preference.save(context, key, value);
    }

    public static String getString(Context context, String key) {
        return com.caldaza.utils.Preference.getString(context, key);
    }
}
