/*
 * Reports device facts for headers and analytics, passing strings through Utils.stringNormalize so
 * they are never null. initAdvertising fetches the advertising id once on a background thread and
 * caches it in PrefManager. getAdvertisingID only reads that cache, so it returns "" until the
 * fetch has finished. setLocale changes the default locale and the resource configurations, and
 * stores the language under LANGUAGE.
 */
package com.game.sdk.comon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.appsflyer.AppsFlyerLib;
import com.game.sdk.comon.sharePref.PrefManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

/** Device facts for headers (never null, "" when unknown), advertising id and locale. */
public class DeviceUtils {
    private static final String ADVERTISING_ID = "advertising_id";
    public static final String LANGUAGE = "language";

    public interface Listener {
        void onGetAds();
    }

    /** Reads the advertising id off the main thread, keeps it, then calls back on the main thread. */
    public static void initAdvertising(Activity activity, final Listener listener) {
        // The worker thread holds only the application context, not the activity.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This blocking lookup is why it runs on a worker thread. On any exception the
                    // error is logged and any previously cached id stays.
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                    PrefManager.saveSetting(context, ADVERTISING_ID, id);
                } catch (Exception e) {
                    LogUtils.d("DeviceUtils", "advertising id: " + e);
                }
                // The listener runs on the main thread whether or not an id was obtained, so
                // callers cannot assume getAdvertisingID is non-empty.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onGetAds();
                    }
                });
            }
        }).start();
    }

    public static String getAdvertisingID(Context context) {
        // A null context or a missing cache entry gives "".
        return context == null ? "" : Utils.stringNormalize(PrefManager.getString(context, ADVERTISING_ID, ""));
    }

    public static String getDevice() {
        return Utils.stringNormalize(Build.MANUFACTURER + " " + Build.MODEL);
    }

    public static String getOSInfo() {
        return Utils.stringNormalize("Android " + Build.VERSION.RELEASE);
    }

    public static String getResolution(Context context) {
        if (context == null) return "";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel size as width x height, e.g. "1080x2340", taken from the current display metrics.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Configuration.ORIENTATION_* (2 = landscape). */
    public static int getScreenOrientation(Context context) {
        // A null context gives ORIENTATION_UNDEFINED (0).
        return context == null ? Configuration.ORIENTATION_UNDEFINED : context.getResources().getConfiguration().orientation;
    }

    public static String getLanguage() {
        return Utils.stringNormalize(Locale.getDefault().getLanguage());
    }

    public static String getAppsflyerUID(Context context) {
        return context == null ? "" : Utils.stringNormalize(AppsFlyerLib.getInstance().getAppsFlyerUID(context));
    }

    /** Switches the app's (and this context's) resources to lang and keeps it. */
    public static void setLocale(Context context, String lang) {
        // Locale.setDefault applies to the whole process. Both the application's resources and the
        // given context's resources are updated, because an activity keeps resources separate from
        // the application's.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        update(context.getApplicationContext().getResources(), locale);
        update(context.getResources(), locale);
        PrefManager.saveSetting(context, LANGUAGE, lang);
    }

    private static void update(Resources res, Locale locale) {
        // The configuration is copied before the locale is set, so the other settings are kept and
        // the live object is not changed in place.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
