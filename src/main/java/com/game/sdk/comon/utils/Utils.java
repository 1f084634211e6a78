/*
 * Collects app facts for request headers (game version name and code, SDK version, network type,
 * installer), returning "" or "none" instead of null when a fact is unknown. Also manages one
 * loading dialog per activity. stringNormalize is the shared filter that turns any text into
 * printable ASCII, and DeviceUtils passes its values through it too.
 */
package com.game.sdk.comon.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.caldaza.R;

import java.text.Normalizer;
import java.util.Map;
import java.util.WeakHashMap;

/** App facts for headers (never null, "" when unknown) and the loading dialog. */
public class Utils {
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Keyed by activity, so each activity reuses its own dialog.
     */
    private static final Map<Activity, ProgressDialog> LOADINGS = new WeakHashMap<>();

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any lookup failure, including a null context, yields null, which the callers below
            // turn into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getGameVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getGameVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The int versionCode as text, e.g. 42 gives "42".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getSDKVersion(Context context) {
        return SDK_VERSION;
    }

    private static NetworkInfo networkInfo(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getNetwork(Context context) {
        NetworkInfo info = networkInfo(context);
        // Normalized and lowercased type name, e.g. "WIFI" gives "wifi". No active network, or one
        // that is not connected, gives "none".
        return info == null || !info.isConnected() ? "none" : stringNormalize(info.getTypeName()).toLowerCase();
    }

    public static boolean isOnline(Activity activity) {
        NetworkInfo info = networkInfo(activity);
        return info != null && info.isConnected();
    }

    /** The store that installed the game. */
    public static String getReferrer(Context context) {
        try {
            // The installer package name. It is "" when none is recorded, e.g. for a sideloaded
            // install, or when the lookup throws.
            return stringNormalize(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return "";
        }
    }

    /** Header-safe ASCII: accents stripped, other characters dropped; null gives "". */
    public static String stringNormalize(String value) {
        if (value == null) return "";
        // The stroked d (đ, Đ) has no NFD decomposition, so it is mapped to d and D by hand. NFD
        // then splits other accented letters into a base letter plus a combining mark, e.g. é
        // becomes e followed by U+0301.
        String s = Normalizer.normalize(value.replace('\u0111', 'd').replace('\u0110', 'D'), Normalizer.Form.NFD);
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            // Keeps only printable ASCII from 0x20 to 0x7E, which drops the combining marks and
            // every other character, e.g. "Café" becomes "Cafe" and tabs or newlines vanish.
            if (c >= 0x20 && c < 0x7f) sb.append(c);
        }
        return sb.toString();
    }

    /** One progress dialog per activity. */
    public static void showLoading(Activity activity, boolean show) {
        if (activity == null) return;
        // A dialog is created once per activity and reused. Hiding only dismisses it, so a later
        // show reopens the same one.
        ProgressDialog dialog = LOADINGS.get(activity);
        if (show) {
            // A finishing activity gets no dialog, since its window is going away.
            if (activity.isFinishing()) return;
            if (dialog == null) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage(activity.getString(R.string.core_loading));
                dialog.setCancelable(false);
                LOADINGS.put(activity, dialog);
            }
            if (!dialog.isShowing()) dialog.show();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
