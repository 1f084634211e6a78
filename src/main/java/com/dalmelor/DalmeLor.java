/*
 * A static bridge between the game and a native game SDK, where every method is called through the
 * class with no instance. onCreate must run first: it stores the activity, the SDK instance and a
 * wrapper around the game's listener, which later calls depend on. login, logout and payment call
 * the SDK and report their outcomes through that wrapper. Tracking and sharing calls pass their
 * arguments straight on to the SDK's singletons, while back-press and window-focus events go to a
 * second SDK.
 */
package com.dalmelor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.object.VerifyPurchaseObj;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.DeviceUtils;
import com.caldaza.CaldaZaSDK;

import java.util.HashMap;

public class DalmeLor {

    /**
     * Set by onCreate; logout and payment pass it to the SDK as their activity, so both need
     * onCreate to have run first.
     */
    private static Activity mainActivity;
    static GameSdk gameSDK;
    /**
     * Null until onCreate runs, so a login, logout or payment result arriving earlier would throw
     * a NullPointerException.
     */
    static DalmeLor_Listener listener;
    /**
     * Updated with the SDK user id on each successful login, whether or not the login form was
     * shown.
     */
    static int myUserID;

    public static void onCreate(Activity activity, String appId, final DalmeLor_Listener gameListener) {
        Log.i("YNSDK APPID", appId);
        mainActivity = activity;
        // the SDK is initialised with a fixed key; appId is only logged
        gameSDK = GameSdk.getInstance();
        gameSDK.initSdk(activity, "YOUR_SDK_APP_KEY");

        // Each callback is forwarded unchanged to gameListener, some with a log line first.
        // Calling onCreate again replaces this wrapper, so only the latest game listener gets
        // later results.
        listener = new DalmeLor_Listener() {
            @Override
            public void onLoginSuccessful(String myUID, String accountID, String token) {
                Log.i("YNSDK APPID", "333");
                gameListener.onLoginSuccessful(myUID, accountID, token);
            }

            @Override
            public void onPaySuccessful(String order_no, int status, String created_at, int user_id, int item_value,
                    String description, String character_id, long platform_price, String payload,
                    boolean is_sandbox, String area_id) {
                Log.i("YNSDK APPID", "444");
                gameListener.onPaySuccessful(order_no, status, created_at, user_id, item_value,
                        description, character_id, platform_price, payload, is_sandbox, area_id);
            }

            @Override
            public void onError(final int code, String msg) {
                gameListener.onError(code, msg);
            }

            @Override
            public void onLoginFormClose() {
                gameListener.onLoginFormClose();

            }

            @Override
            public void onLogoutSucessful(String userID) {
                Log.i("YNSDK APPID", "77777");
                gameListener.onLogoutSucessful(userID);

            }
        };
    }

    public static void onDestroy() {

        // On Android O and later the process exits here, so the SDK's onDestroy below only runs on
        // earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            System.gc();
            System.exit(0);
        }
        GameSdk.getInstance().onDestroy();


    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onWindowFocusChanged(boolean result) {
        CaldaZaSDK.getInstance().onWindowFocusChanged(result);
    }

    public static void login(final Activity activity) {
        // With no active session, the SDK shows its login UI and the result arrives
        // asynchronously. Otherwise the stored session is reported at once, with no UI.
        if (GameConfigs.getInstance().isLogin() == false) {
            GameSdk.getInstance().loginNative(activity, new ILoginListener() {
                @Override
                public void onLoginSuccess() {
                    // The user id, account id and token are read from the SDK's config singletons
                    // after it reports success, not taken from the callback.
                    int id = GameConfigs.getInstance().getUser().getId();
                    String instanceId = GameConfigs.getInstance().getUser().getAccount().getAccountId();
                    String appToken = AuthenConfigs.getInstance().getAccessToken();
                    myUserID = id;
                    Log.i("YNSDK APPID", "111");

                    // The numeric id is sent as text, so a user id of 42 reaches the game as "42".
                    listener.onLoginSuccessful(String.valueOf(id), instanceId, appToken);
                    Log.i("YNSDK APPID", "222");
                }

                @Override
                public void onRegisterSuccess(String username) {

                }
            });

        } else {
            int id = GameConfigs.getInstance().getUser().getId();
            String instanceId = GameConfigs.getInstance().getUser().getAccount().getAccountId();
            String appToken = AuthenConfigs.getInstance().getAccessToken();
            myUserID = id;
            Log.i("YNSDK APPID", "8888");
            listener.onLoginSuccessful(String.valueOf(id), instanceId, appToken);
            Log.i("YNSDK APPID", "9999");

        }

    }

    public static void logout() {
        // Does nothing when no one is logged in, so the game gets no logout callback in that case.
        if (GameConfigs.getInstance().isLogin() == true) {
            // The id is read before logOut so that the value reported is that of the session being
            // closed.
            int user_id = GameConfigs.getInstance().getUser().getId();
            GameSdk.getInstance().logOut(mainActivity);
            listener.onLogoutSucessful(String.valueOf(user_id));

        }

    }


    public static void onBackPressed() {
        CaldaZaSDK.onBackPressed();
    }


    public static void payment() {
        GameSdk.getInstance().payment(mainActivity, null, new IPaymentListener() {
            @Override
            public void onPaymentSuccess(VerifyPurchaseObj obj) {
                Log.i("YNSDK APPID", "555");
                // Each field of the verified purchase maps one-to-one, in the same order, onto the
                // listener's payment parameters.
                listener.onPaySuccessful(obj.order_no, obj.status, obj.created_at, obj.user_id, obj.item_value,
                        obj.description, obj.character_id, obj.platform_price, obj.payload, obj.is_sandbox, obj.area_id);
            }
        });
    }

    public static void trackDownloadResourceStarted(Activity activity) {
        TrackingUtil.getInstance().trackDownloadResourceStarted();
    }

    public static void trackDownloadResourceFinished(Activity activity) {
        TrackingUtil.getInstance().trackDownloadResourceFinished();
    }

    public static void trackCreateCharactor(Activity activity, String characterId, String userName) {
        // Makes the same SDK call as saveCharactor below but without its log line; the success
        // callback does nothing.
        GameSdk.getInstance().saveCharactor(activity, characterId, userName, new ISaveCharactorListener() {
            @Override
            public void onSuccess() {

            }
        });
    }

    public static void trackReachALevel(Activity activity, int levelId, String serverId, String characterId,
            String characterName) {
        TrackingUtil.getInstance().trackLevelAchieved(activity, levelId, serverId, characterId, characterName);

    }

    public static void startExtractData(Activity activity) {

        TrackingUtil.getInstance().trackStartExtractData(activity);
    }

    public static void finishExtractData(Activity activity) {
        TrackingUtil.getInstance().trackFinishExtractData();
    }

    public static void trackVipLevel(int vipLevel, String characterId, String serverId, String characterName) {
        TrackingUtil.getInstance().trackVipAchieved(vipLevel, characterId, serverId, characterName);
    }

    public static void trackEvent(Activity activity, String eventName, HashMap<String, Object> dataParams) {
        TrackingUtil.getInstance().trackEvent(eventName, dataParams);
    }

    public static void trackClickBtnEnterGame(int serverId) {
        Log.i("YNSDK APPID", "trackClickBtnEnterGame");
        // String concatenation puts no space after the label, so server 5 is logged as
        // "serverId5".
        Log.i("YNSDK APPID", "serverId" + serverId);
        TrackingUtil.getInstance().trackClickBtnEnterGame(serverId);
    }

    public static void dashboardNew() {
        // Uses the instance stored by onCreate rather than GameSdk.getInstance(), so onCreate must
        // have run first.
        gameSDK.dashboardNew();
    }

    public static void shareToFaceBook(Activity activity, Bitmap bitmap) {
        GameSdk.getInstance().shareImageFacebook(activity, bitmap);

    }

    public static void setLocate(Context context, String locate) {
        // Passes the locale string to the SDK's device utility unchanged.
        DeviceUtils.setLocale(context, locate);
    }

    public static void trackExtractCDNFinished(Activity activity) {
        Log.i("YNSDK APPID", "trackExtractCDNFinished");
        TrackingUtil.getInstance().trackExtractCDNFinished(activity);
    }
    public static void saveCharactor(Activity activity, String characterId, String userName) {
        Log.i("YNSDK APPID", "saveCharactor");
        // The empty success callback means the game is never told when the character has been
        // saved.
        GameSdk.getInstance().saveCharactor(activity, characterId, userName, new ISaveCharactorListener() {
            @Override
            public void onSuccess() {

            }
        });

    }

}
