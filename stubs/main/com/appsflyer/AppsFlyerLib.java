// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk): only the members this project calls.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) instance = new AppsFlyerLib();
        return instance;
    }

    public void setCustomerUserId(String id) {
    }

    /** One uid per install. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences pref = context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
        String uid = pref.getString("uid", null);
        if (uid == null) {
            uid = "af-" + UUID.randomUUID();
            pref.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void logEvent(Context context, String name, Map<String, Object> values) {
        // This stub only writes the event to the log, whereas the AppsFlyer SDK sends it to its
        // servers.
        Log.i("AppsFlyer", name + " " + values);
    }
}
