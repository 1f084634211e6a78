/*
 * Fetches an ad inventory list when built with a key, stores it as JSON in Preference under
 * "LIST_INVENTORY", and later matches that stored list against a game trigger to request ads.
 * showAds decodes the list and checks each item's conditions against the trigger type. Conditions
 * of type level_up, extract_data, save_character and period all lead to showAdsBase, which builds
 * a RequestAdsFun request. On success, the request's callback either defers to a countdown or
 * shows the ad. The shared canShowAds flag lets only one ad show at a time. Period conditions
 * repeat through a Handler and then a Timer, and onDestroy cancels both.
 */
package com.game.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.game.sdk.comon.config.GameConfigs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldaza.CaldaZaHelper;
import com.caldaza.utils.Preference;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import galvitra.ads.android.sdk.component.callback.AdsFunListener;
import galvitra.ads.android.sdk.component.callback.GetListInventoryListener;
import galvitra.ads.android.sdk.component.factory.AttachViewService;
import galvitra.ads.android.sdk.component.factory.RequestAdsFun;
import galvitra.ads.android.sdk.component.factory.RequestListInventoryId;
import galvitra.ads.android.sdk.component.model.networkmodel.Data;
import galvitra.ads.android.sdk.component.model.networkmodel.DataInventory;

/**
 * getInstance creates the object with the no-argument constructor, which leaves the context, key,
 * timer and version fields unset; the six-argument constructor does not assign INSTANCE.
 */
public class AdsGalviTra {
    private static AdsGalviTra INSTANCE;
    private Context mContext;
    private RequestAdsFun requestAdsFun;
    private RequestListInventoryId requestListInventoryId;
    private String mKeyAds;
    private String mPackageName;
    private String mVersionCode;
    private String mVersionName;
    private String mAdvertisingID;
    private String mUserID;
    /**
     * Created by the constructor, set to null by onDestroy, and recreated on demand by the period
     * branch.
     */
    private Timer timerAsync;
    private Handler handler;
    /**
     * On success the list is turned back into JSON and saved under "LIST_INVENTORY", which the
     * short showAds overload reads. The fail and error callbacks do nothing, so any previously
     * saved list stays in place.
     */
    GetListInventoryListener listInventoryListener = new GetListInventoryListener() {
        @Override
        public void getListInventoryIdSuccess(List<DataInventory> dataInventorieList) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic List<DataInventory> type, which erasure would
            // otherwise lose; showAds decodes with the same type.
            Type dataType = new TypeToken<List<DataInventory>>() {
            }.getType();
            String data = gson.toJson(dataInventorieList, dataType);
            Preference.save(mContext, "LIST_INVENTORY", data);
            Log.d("Tag", "json " + data);
        }

        @Override
        public void getListInventoryIdFail() {

        }

        @Override
        public void getListInventoryIdError(int errorCode, String message) {

        }
    };

    private static String TAG = "AdsGalviTra";

    /**
     * Being synchronized means concurrent first calls still produce a single instance.
     */
    public static synchronized AdsGalviTra getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new AdsGalviTra();
        }
        return INSTANCE;
    }

    public AdsGalviTra() {
    }

    /**
     * The key goes both into the field and into Preference under "adskey"; showAdsBase reads the
     * Preference copy. The package and version fields are assigned before initAds because its
     * builder reads them.
     */
    public AdsGalviTra(String keyAds, Context context, String packageName, String versionName,
                      String versionCode, String advertisingID) {
        mKeyAds = keyAds;
        Preference.save(context, "adskey", mKeyAds);
        mContext = context;
        timerAsync = new Timer();
        mPackageName = packageName;
        mVersionName = versionName;
        mVersionCode = versionCode;
        mAdvertisingID = advertisingID;

        initAds(mKeyAds);
    }

    /**
     * On an object from the no-argument constructor, the package, version and advertising id
     * fields are still null when they are passed to the builder.
     */
    public void initAds(String keyAds) {
        Log.d(TAG, "Go here initAds: " + keyAds);
        requestListInventoryId = new RequestListInventoryId.RequestListInventoryIdBuilder()
                .addAdsKey(keyAds)
                .addListener(listInventoryListener)
                .addPackageName(mPackageName)
                .addAdvertisingId(mAdvertisingID)
                .addVersionCode(mVersionCode)
                .addVersionName(mVersionName)
                .build();
        requestListInventoryId.getListInventoryId();
    }

    /**
     * Uses the inventory JSON cached by the inventory listener, and fills in the package name,
     * version code and version name from fields set at construction.
     */
    public void showAds(Context context, String type, String level, String advertisingID, String isVip) {
        Log.d(TAG, "Goo here");
        showAds(context, Preference.getString(context, "LIST_INVENTORY"), type, level,
                mPackageName, advertisingID, mVersionCode, mVersionName, isVip);
    }

    /**
     * Every condition whose type equals the trigger fires on its own. For example, the item
     * condition {type "level_up", value "5,10"} with type "level_up" and level "10" leads to
     * showAdsByLevelupCond, which finds "10" and requests an ad. An item carrying two matching
     * conditions is handled twice.
     */
    public void showAds(Context context, String list_inventory, String type, String level,
                        String packageName, String advertisingID, String version_code, String version_name, String isVip) {
        Gson gson = new Gson();
        Type dataType = new TypeToken<List<DataInventory>>() {
        }.getType();
        // Gson returns null for a null JSON string, which happens when nothing has been cached
        // yet; the check below then skips all work.
        List<DataInventory> dataInventorieList = gson.fromJson(list_inventory, dataType);
        if (dataInventorieList != null && dataInventorieList.size() != 0) {
            for (DataInventory data : dataInventorieList) {
                if (data.getConditions() != null) {
                    for (int j = 0; j < data.getConditions().size(); j++) {
                        // The match is exact and case-sensitive, and it is tried against every
                        // condition of every item.
                        if (type.equals(data.getConditions().get(j).getType())) {
                            switch (type) {
                                case "level_up":
                                    showAdsByLevelupCond(context, data, data.getConditions().get(j).getValue(),
                                            level, packageName, advertisingID, version_code, version_name, isVip);
                                    break;
                                case "extract_data":
                                    // parseBoolean yields true only for "true" in any letter case;
                                    // every other value, including null, skips the request.
                                    boolean isExtractData = Boolean.parseBoolean(data.getConditions().get(j).getValue());
                                    if (isExtractData) {
                                        showAdsByExtractData(context, data, packageName, advertisingID, version_code, version_name, isVip);
                                    }
                                    break;
                                case "save_character":
                                    boolean isSaveCharacter = Boolean.parseBoolean(data.getConditions().get(j).getValue());
                                    if (isSaveCharacter) {
                                        showAdsBySaveCharactor(context, data, packageName, advertisingID, version_code, version_name, isVip);
                                    }
                                    break;
                                case "period":
                                    try {
                                        // The index is copied into a final local so the delayed
                                        // Runnable can read the same condition later.
                                        final int finalJ = j;
                                        // A Handler built without a Looper binds to the calling
                                        // thread's Looper, so this branch needs a thread that has
                                        // one. onDestroy drops what is still pending on it.
                                        if (handler == null) {
                                            // One handler is shared by all period conditions,
                                            // which lets onDestroy clear them together.
                                            handler = new Handler();
                                        }

                                        // Condition value is in minutes: wait one period, then repeat every period
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                TimerTask timerTask = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        showAdsPeriod(context, data, packageName, advertisingID, version_code, version_name, isVip);
                                                    }
                                                };
                                                if (timerAsync == null) {
                                                    timerAsync = new Timer();
                                                }
                                                // The value "5" gives 5 * 60 * 1000 = 300000 ms. The
                                                // first ad fires right after the 300000 ms handler
                                                // delay, then again every 300000 ms on the Timer's
                                                // background thread. Each showAds call with "period"
                                                // adds one more repeating task.
                                                timerAsync.schedule(timerTask, 0, Integer.parseInt(data.getConditions().get(finalJ).getValue()) * 60 * 1000);
                                            }
                                        }, Integer.parseInt(data.getConditions().get(j).getValue()) * 60 * 1000);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * levelAds is a comma list compared as exact strings. "5,10" matches level "10", but "5, 10"
     * yields " 10" and does not. Returning after the first match ensures one request per call.
     */
    private void showAdsByLevelupCond(Context context, DataInventory data, String levelAds, String level,
                                      String packageName, String advertisingID, String version_code, String version_name, String isVip) {
        if (levelAds != null && level != null) {
            try {
                String[] levelup = levelAds.split(",");
                for (int i = 0; i < levelup.length; i++) {
                    try {
                        if (levelup[i].equals(level)) {
                            showAdsBase(context, data, packageName, advertisingID, version_code, version_name, isVip);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showAdsByExtractData(Context context, DataInventory data, String packageName, String advertisingID, String version_code, String version_name, String isVip) {
        showAdsBase(context, data, packageName, advertisingID, version_code, version_name, isVip);
    }

    private void showAdsBySaveCharactor(Context context, DataInventory data, String packageName, String advertisingID, String version_code, String version_name, String isVip) {
        showAdsBase(context, data, packageName, advertisingID, version_code, version_name, isVip);
    }

    /**
     * When reached from the period branch, this runs on the Timer thread rather than the caller's
     * thread.
     */
    private void showAdsPeriod(Context context, DataInventory data, String packageName, String advertisingID, String version_code, String version_name, String isVip) {
        showAdsBase(context, data, packageName, advertisingID, version_code, version_name, isVip);
    }

    /**
     * Each call builds a fresh RequestAdsFun and overwrites the shared requestAdsFun field. The
     * callbacks below act through that field, so they reach whichever request was built most
     * recently.
     */
    private void showAdsBase(Context context, DataInventory data, String packageName,
                             String advertisingID, String version_code, String version_name, String isVip) {
        try {
            AdsFunListener listener = new AdsFunListener() {
                @Override
                public void reQuestAdsSuccess(Data dataAds, int value_time) {
                    Log.d("TAG", "reQuestAdsSuccess");
                    if (dataAds != null) {
                        // When the response carries a countdown, its value is handed to
                        // showAdsAfterCountdown instead of showing the ad right away.
                        if (dataAds.getCountdown() != null) {
                            requestAdsFun.showAdsAfterCountdown(dataAds.getCountdown().getValue());
                        } else {
                            AttachViewService attachViewService = new AttachViewService() {
                                @Override
                                public void adShowing() {
                                    // Clearing the flag blocks further ads from any request until
                                    // closeAds sets it back.
                                    canShowAds = false;
                                }

                                @Override
                                public void closeAds() {
                                    canShowAds = true;
                                }
                            };
                            // While another ad is on screen, a successful response is dropped
                            // without showing anything.
                            if (canShowAds) {
                                requestAdsFun.showAds(dataAds, attachViewService, data.getCode(), data.getId());
                            }
                        }
                    }
                }

                @Override
                public void requestAdsNativeSuccess(Data dataAds) {
                    Log.d(TAG, "requestAdsNativeSuccess: ");
                }

                @Override
                public void isShowAds(boolean isShow) {
                    // The floating notification button is hidden while an ad is on screen.
                    CaldaZaHelper.hideNotiFloatButton();
                }

                @Override
                public void isCloseAds(boolean isCloseAds) {
                    // The button comes back only when an SDK config exists, using that config's
                    // getEx value.
                    if (GameConfigs.getInstance().getSdkConfig() != null) {
                        CaldaZaHelper.showNotiFloatButton(GameConfigs.getInstance().getSdkConfig().getEx());
                    }
                }

                @Override
                public void isLoadAdsError() {
                    Log.d(TAG, "isLoadAdsError");
                }
            };
            requestAdsFun = new RequestAdsFun.RequestAdsBuilder()
                    .adsCode(data.getCode())//ADS IN LIST DATA
                    .adsId(data.getId())//ADS IN LIST DATA
                    .adsKey(Preference.getString(context, "adskey"))
                    .of(context)
                    .addListener(listener)
                    .addPakageName(packageName)
                    .addAdsVertisingId(advertisingID)
                    .addVersionCode(1)
                    .addVersionName("1.1.1")
                    .isVip(isVip)
                    .build();
            requestAdsFun.requestAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This public flag is shared by every request that this object builds.
     */
    public boolean canShowAds = true;

    /**
     * Cancelling the Timer stops every period task scheduled on it; a cancelled Timer takes no new
     * tasks, so the next period condition makes a new one.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy FunAds");
        if (handler != null) {
            // Removing the pending runnables stops a period delay that has not yet elapsed from
            // creating a new Timer after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (timerAsync != null) {
            timerAsync.cancel();
            timerAsync = null;
        }
    }
}
