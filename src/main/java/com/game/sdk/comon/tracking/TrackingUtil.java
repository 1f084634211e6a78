/*
 * Sends analytics events. Each public method passes alternating name/value arguments to track,
 * which folds them into an insertion-ordered map. log then sends the same event to AppsFlyer and,
 * with every value turned into a string, to Firebase Analytics. init stores the application as
 * context; without it, log falls back to the application held by GameSdk. The level and
 * extract-data events also request ads through AdsGalviTra, passing the cached advertising id.
 */
package com.game.sdk.comon.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.game.ads.AdsGalviTra;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.utils.DeviceUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Each event goes to AppsFlyer and Firebase Analytics with its values. */
public class TrackingUtil {
    private static TrackingUtil instance;
    /**
     * Application context set by init; null until init runs.
     */
    private Context context;

    public static TrackingUtil getInstance() {
        if (instance == null) {
            instance = new TrackingUtil();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    /** keyValues: name1, value1, name2, value2, ... */
    private void track(String event, Object... keyValues) {
        Map<String, Object> values = new LinkedHashMap<>();
        // Arguments are read in pairs, and a trailing name without a value is dropped, e.g. three
        // arguments give one entry. A name that is not a String throws ClassCastException. A
        // repeated name keeps its first position but takes the last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        log(event, values);
    }

    private void log(String event, Map<String, Object> values) {
        // Uses the application from init if it was set, otherwise the one GameSdk holds.
        Context ctx = context != null ? context : GameSdk.getInstance().getApplication();
        AppsFlyerLib.getInstance().logEvent(ctx, event, values);
        Bundle bundle = new Bundle();
        // Firebase receives every value as a string, e.g. the int 5 becomes "5" and a null value
        // becomes "null".
        for (Map.Entry<String, Object> e : values.entrySet()) bundle.putString(e.getKey(), String.valueOf(e.getValue()));
        FirebaseAnalytics.getInstance(ctx).logEvent(event, bundle);
    }

    public void trackAppLaunch() {
        track("app_launch");
    }

    public void trackLastSession(Application application) {
        // Sends the timestamp saved on the previous call (empty on the first run), then overwrites
        // it with the current time in milliseconds. Each event therefore reports when this method
        // last ran.
        track("last_session", "last_time", PrefManager.getString(application, "last_session", ""));
        PrefManager.saveSetting(application, "last_session", String.valueOf(System.currentTimeMillis()));
    }

    public void trackLogoutSuccess(int userId) {
        track("logout_success", "user_id", userId);
    }

    public void trackCharactorCreated(Activity activity, int userId, String roleId, String areaId) {
        track("character_create", "user_id", userId, "role_id", roleId, "area_id", areaId);
    }

    public void trackCharactorCreatedSuccess(int userId, String roleId, String areaId) {
        track("character_create_success", "user_id", userId, "role_id", roleId, "area_id", areaId);
    }

    public void trackCharactorCreatedFailed(int userId, String roleId, String areaId) {
        track("character_create_failed", "user_id", userId, "role_id", roleId, "area_id", areaId);
    }

    public void trackDownloadResourceStarted() {
        track("download_resource_started");
    }

    public void trackDownloadResourceFinished() {
        track("download_resource_finished");
    }

    /** Also asks for the "level_up" ads of that level. */
    public void trackLevelAchieved(Activity activity, int levelId, String serverId, String characterId, String characterName) {
        track("level_achieved", "level", levelId, "server_id", serverId, "character_id", characterId,
                "character_name", characterName);
        // The level goes to the ads call as a string, e.g. 12 becomes "12". The advertising id is
        // the cached one, which is empty until initAdvertising has stored it.
        AdsGalviTra.getInstance().showAds(activity, "level_up", String.valueOf(levelId), DeviceUtils.getAdvertisingID(activity), "");
    }

    /** Also asks for the "extract_data" ads. */
    public void trackStartExtractData(Activity activity) {
        track("extract_data_started");
        AdsGalviTra.getInstance().showAds(activity, "extract_data", "", DeviceUtils.getAdvertisingID(activity), "");
    }

    public void trackFinishExtractData() {
        track("extract_data_finished");
    }

    public void trackVipAchieved(int vipLevel, String characterId, String serverId, String characterName) {
        track("vip_achieved", "vip_level", vipLevel, "character_id", characterId, "server_id", serverId,
                "character_name", characterName);
    }

    public void trackEvent(String eventName, HashMap<String, Object> values) {
        // A null map is replaced by an empty one, so the event is still sent with no parameters.
        log(eventName, values == null ? new HashMap<String, Object>() : values);
    }

    public void trackClickBtnEnterGame(int serverId) {
        track("click_enter_game", "server_id", serverId);
    }

    public void trackExtractCDNFinished(Activity activity) {
        track("extract_cdn_finished");
    }
}
