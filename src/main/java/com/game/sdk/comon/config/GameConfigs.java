/*
 * Keeps the logged-in user and the fetched SDK config in a lazily made singleton, and hands the
 * Facebook app id to FacebookSdk. The app key is written and read through PrefManager with
 * GameSdk's application context, so every getAppKey call looks it up again instead of caching it.
 */
package com.game.sdk.comon.config;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.UserObj;
import com.game.sdk.comon.sharePref.PrefManager;

/** Session (user, SDK config) in memory; the app key in PrefManager, so clearInstance keeps it. */
public class GameConfigs {
    private static final String APP_KEY = "app_key";
    private static GameConfigs instance;
    private UserObj user;
    private SdkConfigObj sdkConfig;

    public static GameConfigs getInstance() {
        if (instance == null) {
            instance = new GameConfigs();
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh holder whose user and config are null, so isLogin
     * becomes false.
     */
    public static void clearInstance() {
        instance = null;
    }

    private static Context context() {
        return GameSdk.getInstance().getApplication();
    }

    public void setAppKey(String appKey) {
        PrefManager.saveSetting(context(), APP_KEY, appKey);
    }

    /** "" when unknown: it goes into headers. */
    public String getAppKey() {
        Context context = context();
        // A missing application (GameSdk not yet initialised) and a key never saved both leave
        // null here, and the caller then gets "".
        String key = context == null ? null : PrefManager.getString(context, APP_KEY, null);
        return key == null ? "" : key;
    }

    public void initFacebook(String appId) {
        FacebookSdk.setApplicationId(appId);
    }

    public UserObj getUser() {
        return user;
    }

    public void setUser(UserObj user) {
        this.user = user;
    }

    public boolean isLogin() {
        return user != null;
    }

    public SdkConfigObj getSdkConfig() {
        return sdkConfig;
    }

    public void setSdkConfig(SdkConfigObj sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public SdkConfigObj.Pop getMobPopup() {
        // Null both when no config has been fetched yet and when the config carries no popup.
        return sdkConfig == null ? null : sdkConfig.getPop();
    }
}
