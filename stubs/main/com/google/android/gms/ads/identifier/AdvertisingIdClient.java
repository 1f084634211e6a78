// Stand-in for the advertising id client (com.google.android.gms:play-services-ads-identifier): one id per install.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    /**
     * This stub declares no exceptions, unlike the real client, which can throw when Play services
     * are unavailable.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("adid_standin", Context.MODE_PRIVATE);
        String id = pref.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            pref.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
