package galvitra.ads.android.sdk.component;

import android.app.Activity;

import galvitra.ads.android.sdk.component.util.Constants;
import galvitra.ads.android.sdk.component.util.Preference;

/** Keeps the logged-in game user as the ad user id, read back when ads are requested. */
public class UserInfo {
    private static UserInfo instance;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    public void setUserId(String userId, Activity activity) {
        Preference.save(activity, Constants.KEY_USER_ID, userId);
    }
}
