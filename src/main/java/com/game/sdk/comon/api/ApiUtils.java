/*
 * Builds the web payment page URL from four values: the web_url resource, the session token, the
 * stored character's role and area ids, and the app key. Each value is percent-encoded.
 */
package com.game.sdk.comon.api;

import android.app.Activity;
import android.net.Uri;

import com.caldaza.R;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.sharePref.PrefManager;

public class ApiUtils {

    /** The payment page on the web url setting; state is added only when model is not null. */
    public static String getUrlWvPayment(Activity activity, String model) {
        String url = activity.getString(R.string.web_url) + "payment"
                + "?token=" + encode(AuthenConfigs.getInstance().getAccessToken())
                + "&role_id=" + encode(PrefManager.getString(activity, "MOB_ROLE_ID", ""))
                + "&area_id=" + encode(PrefManager.getString(activity, "MOB_AREA_ID", ""))
                + "&app_key=" + encode(GameConfigs.getInstance().getAppKey());
        if (model != null) url += "&state=" + encode(model);
        return url;
    }

    /**
     * Null becomes an empty value, so a missing token gives "token=" rather than "token=null".
     */
    private static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
