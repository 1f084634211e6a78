/*
 * Routes a game's SDK calls: init stores the Application, starts tracking and app config, and
 * creates the handler and timer. After that, login, logout, character save and payment read and
 * write the shared GameConfigs, AuthenConfigs and PrefManager state. Login and payment dialogs are
 * posted through one handler with a 200 ms delay, and both use the single mRunable slot, so a
 * newer request cancels one that is still pending. Character saving stores role and area IDs that
 * payment later requires, and logout clears them. The remaining lifecycle and UI calls go to
 * CaldaZaSDK.
 */
package com.game.sdk.comon.game;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.login.widget.ProfilePictureView;
import com.game.ads.AdsGalviTra;
import com.game.sdk.comon.api.ApiUtils;
import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.cmd.CmdPaymentV3;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.listener.ILoginListener;
import com.game.sdk.comon.listener.IMesssageListener;
import com.game.sdk.comon.listener.IPaymentListener;
import com.game.sdk.comon.listener.ISaveCharactorListener;
import com.game.sdk.comon.login.FacebookManager;
import com.game.sdk.comon.login.GoogleManager;
import com.game.sdk.comon.object.AuthenConfigObj;
import com.game.sdk.comon.object.BaseObj;
import com.game.sdk.comon.object.MessInGameObj;
import com.game.sdk.comon.object.PurchaseHistoryObj;
import com.game.sdk.comon.object.SdkConfigObj;
import com.game.sdk.comon.object.response.AuthenConfigResponseObj;
import com.game.sdk.comon.object.response.MessInGameResponseObj;
import com.game.sdk.comon.presenter.BaseView;
import com.game.sdk.comon.sharePref.PrefManager;
import com.game.sdk.comon.tracking.TrackingUtil;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.LogUtils;
import com.game.sdk.comon.utils.ToastUtils;
import com.game.sdk.comon.utils.Utils;
import com.game.sdk.ui.login.AccountFragment;
import com.game.sdk.ui.login.LoginPresenterImpl;
import com.game.sdk.ui.notification.MobFirebaseMessagingService;
import com.game.sdk.ui.other.GamePresenterImpl;
import com.game.sdk.ui.other.IGamePresenter;
import com.game.sdk.ui.payment.PaymentFragment;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.caldaza.CaldaZaHelper;
import com.caldaza.CaldaZaSDK;
import com.caldaza.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

import galvitra.ads.android.sdk.component.UserInfo;
import galvitra.ads.android.sdk.component.factory.RequestAdsFun;
import galvitra.ads.android.sdk.component.util.Preference;

/**
 * Single entry point that forwards to CaldaZaSDK and owns the handler, timer and ads objects. init
 * must run before the other calls, because they read the Application and handler it sets up.
 */
public class GameSdk implements IMobSdk {
    /**
     * Created on the first getInstance call and not reset anywhere in this class.
     */
    private static GameSdk gameSdk;
    /**
     * Set in getInstance together with gameSdk; several forwarding methods skip their call when it
     * is null.
     */
    private static CaldaZaSDK caldaZaSDK;
    /**
     * Saved by init; resource strings, prefs and the Google and Facebook managers all read it, so
     * those calls need init to have run.
     */
    private static Application sApp;
    private String mUserID;
    /**
     * The payment dialog last looked up or created in payment; it is looked up again by tag on
     * every call, so an attached dialog is reused instead of stacked.
     */
    DialogFragment paymentFragment;
    private String mKeyAds;
    /**
     * Created in init; showLoginForm and payment post to it, and their postDelayed calls are not
     * null-guarded, so init must run before them.
     */
    Handler mHandler;
    /**
     * The one pending delayed task shared by showLoginForm and payment, so posting either removes
     * whichever of the two is still waiting.
     */
    Runnable mRunable;
    /**
     * Created in init and cancelled in onDestroy.
     */
    private Timer timerAsync;
    private RequestAdsFun requestAdsFun;
    /**
     * Built by initSdk; stays null if anything in that setup throws.
     */
    private AdsGalviTra adsGalviTra;

    @Override
    public Application getApplication() {
        return sApp;
    }

    /**
     * Lazily creates the instance and grabs CaldaZaSDK at the same time, so caldaZaSDK is set for
     * any caller that reaches an instance method.
     */
    public static GameSdk getInstance() {
        if (gameSdk == null) {
            gameSdk = new GameSdk();
            caldaZaSDK = CaldaZaSDK.getInstance();
        }
        return gameSdk;
    }

    /**
     * Needs init to have run first. Otherwise getApplication() returns null and the exception is
     * caught and printed, leaving adsGalviTra unset.
     */
    public void initSdk(Activity activity, String keyAds) {
        caldaZaSDK.init(activity);
        try {
            // Package info of the host app; the catch below also covers a missing package and a
            // null Application when init has not run.
            PackageInfo packageInfo = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
            // The callback does nothing, so setup continues without waiting for it.
            DeviceUtils.initAdvertising(activity, new DeviceUtils.Listener() {

                @Override
                public void onGetAds() {

                }
            });
            Log.d(ProfilePictureView.TAG, "Go here 1");
            String gameVersion = Utils.getGameVersion(GameSdk.getInstance().getApplication());
            String versionCode = Utils.getGameVersionCode(GameSdk.getInstance().getApplication());
            String adsId = DeviceUtils.getAdvertisingID(GameSdk.getInstance().getApplication());
            // requireNonNull turns a missing PackageInfo into an exception, which the catch logs
            // instead of building the ads object.
            adsGalviTra = new AdsGalviTra(keyAds, activity, Objects.requireNonNull(packageInfo).packageName, gameVersion, versionCode, adsId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void init(Application application, String appKey, String appId) {
        // Must come first, because tracking, resource lookups in the other methods and the handler
        // users depend on sApp.
        sApp = application;
        TrackingUtil.getInstance().init(sApp);
        TrackingUtil.getInstance().trackAppLaunch();
        TrackingUtil.getInstance().trackLastSession(sApp);
        GameConfigs.getInstance().setAppKey(appKey);
        GameConfigs.getInstance().initFacebook(appId);

        // new Handler() binds to the calling thread's Looper, so the dialogs posted later run on
        // the thread that called init.
        mHandler = new Handler();
        timerAsync = new Timer();
    }


    @Override
    public void loginNative(final Activity activity, final ILoginListener listener) {
        // Refuses a second login with a toast instead of opening another form.
        if (GameConfigs.getInstance().isLogin()) {
            ToastUtils.showErrToast(activity, sApp.getResources().getString(R.string.lbl_already_login));
            return;
        }

        // Both success and error end in showLoginForm, so the form opens even when the auth config
        // request fails; only the success path wraps the listener with the extra post-login steps.
        LoginPresenterImpl presenter = new LoginPresenterImpl(new BaseView() {
            @Override
            public void showProgress(final String messgae) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showLoading(activity, true);
                    }
                });
            }

            @Override
            public void hideProgress() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showLoading(activity, false);
                    }
                });
            }

            @Override
            public void success(Object result) {
                // Only an AuthenConfigResponseObj result updates AuthenConfigs; any other result
                // still opens the form with the previous config.
                if (result instanceof AuthenConfigResponseObj) {
                    AuthenConfigObj authenConfigObj = ((AuthenConfigResponseObj) result).getData();
                    AuthenConfigs.getInstance().setAuthenConfigObj(authenConfigObj);
                }
                showLoginForm(activity, new ILoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        // Runs after the account flow reports success and assumes GameConfigs now
                        // holds the user; the same ID goes to AppsFlyer and the ads UserInfo, and
                        // saveFCM registers the token.
                        AppsFlyerLib.getInstance().setCustomerUserId(GameConfigs.getInstance().getUser().getId() + "");
                        saveFCM(activity);
                        if (listener != null) {
                            listener.onLoginSuccess();
                        }
                        Log.d(ProfilePictureView.TAG, "userId : " + GameConfigs.getInstance().getUser().getId());
                        UserInfo.getInstance().setUserId(String.valueOf(GameConfigs.getInstance().getUser().getId()), activity);

                    }

                    @Override
                    public void onRegisterSuccess(String email) {

                    }
                });
            }

            @Override
            public void error(Object error) {
                // On error the caller's listener is passed straight through, so AppsFlyer tagging,
                // saveFCM and UserInfo are skipped for that login.
                showLoginForm(activity, listener);
            }
        });

        presenter.getAuthenConfig();
    }

    @Override
    public void showLoginForm(final Activity activity, final ILoginListener listener) {
        // Drops a login or payment dialog that is still waiting, so rapid calls open only the
        // latest one.
        if (mHandler != null && mRunable != null) mHandler.removeCallbacks(mRunable);
        mRunable = new Runnable() {
            @Override
            public void run() {
                // Reuses an AccountFragment already attached under its tag; in that case the new
                // listener is not given to it.
                DialogFragment dialogFragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(AccountFragment.class.getSimpleName());
                if (dialogFragment == null)
                    dialogFragment = AccountFragment.newInstance(listener);
                // A non-cancelable DialogFragment cannot be dismissed with back or an outside tap.
                dialogFragment.setCancelable(false);
                // Returns without a second show when that dialog is already on screen.
                if (dialogFragment.getDialog() != null) {
                    if (dialogFragment.getDialog().isShowing()) return;
                }
                dialogFragment.show(activity.getFragmentManager(), AccountFragment.class.getSimpleName());
            }
        };
        // With the removeCallbacks above, repeated calls within these 200 ms collapse into a
        // single show.
        mHandler.postDelayed(mRunable, 200);
    }

    @Override
    public void logOut(Activity activity) {
        // This runs before the not-logged-in check, so the CaldaZaSDK session is ended even when
        // there is no user.
        caldaZaSDK.logout();
        // Only a missing user and a false login flag together stop here; either one alone still
        // runs the cleanup below.
        if (GameConfigs.getInstance().getUser() == null && !GameConfigs.getInstance().isLogin()) {
            ToastUtils.showErrToast(activity, sApp.getResources().getString(R.string.lbl_not_login));
            return;
        }
        if (GameConfigs.getInstance().getUser() != null) {
            TrackingUtil.getInstance().trackLogoutSuccess(GameConfigs.getInstance().getUser().getId());
        }
        // The client and config singletons are dropped so the next login starts from new
        // instances.
        RetrofitClient.clearInstant();
        GameConfigs.clearInstance();
        GoogleManager.getInstance(sApp).logout();
        FacebookManager.getInstance(sApp).logout();

        // The key is built from the access token held in AuthenConfigs; setting it to false lets
        // saveFCM send the token again on a logged-in call with that same token.
        PrefManager.saveBoolean(sApp, "SAVE_FCM_NON_TOKEN" + AuthenConfigs.getInstance().getAccessToken(), false);
        // Clearing role and area makes payment refuse until saveCharactor runs again.
        PrefManager.saveSetting(sApp, "MOB_ROLE_ID", "");
        PrefManager.saveSetting(sApp, "MOB_AREA_ID", "");
        PrefManager.saveAccessToken(sApp, "");
        AppsFlyerLib.getInstance().setCustomerUserId("");

        CaldaZaHelper.hideNotiFloatButton();
        CaldaZaSDK.getInstance().logout();
        ToastUtils.showHello(activity, 3 * 1000, sApp.getResources().getString(R.string.lbl_log_out_success));
    }

    @Override
    public void onLoginSuccess(Activity activity, String mess) {

        // Assumes a logged-in user in GameConfigs; the mess argument is replaced by the greeting
        // built here.
        String displayName = GameConfigs.getInstance().getUser().getName();
        // Example: a name "X" gives the hello string followed by ", X"; an empty or null name
        // gives the hello string alone.
        displayName = TextUtils.isEmpty(displayName) ? "" : ", " + displayName;
        mess = sApp.getResources().getString(R.string.hello) + displayName;
        // The floating button is shown only when an SDK config exists.
        if (GameConfigs.getInstance().getSdkConfig() != null)
            CaldaZaHelper.showNotiFloatButton(GameConfigs.getInstance().getSdkConfig().getEx());
        ToastUtils.showHello(activity, 3 * 1000, mess);
    }


    @Override
    public void getMessInGame(final Activity activity, final IMesssageListener listener) {
        // When not logged in, shows a toast and sends no request.
        if (!GameConfigs.getInstance().isLogin()) {
            ToastUtils.showErrToast(activity, sApp.getResources().getString(R.string.lbl_not_login));
            return;
        }
        IGamePresenter presenter = new GamePresenterImpl(new BaseView() {
            @Override
            public void showProgress(String messgae) {
                Utils.showLoading(activity, true);
            }

            @Override
            public void hideProgress() {
                Utils.showLoading(activity, false);
            }

            @Override
            public void success(Object result) {
                if (result instanceof MessInGameResponseObj) {
                    if (listener != null) {
                        // A null or empty list never reaches the listener, so callers get no
                        // callback when there are no messages.
                        ArrayList<MessInGameObj> messInGameObjs = ((MessInGameResponseObj) result).getData();
                        if (messInGameObjs != null && messInGameObjs.size() > 0)
                            listener.onSuccess(messInGameObjs);
                    }
                }
            }

            @Override
            public void error(Object error) {
                // Assumes error is a BaseObj; its message goes to a toast, not to the listener.
                ToastUtils.showErrToast(activity, ((BaseObj) error).getMessage());
            }
        });
        presenter.getMessInGame();

    }


    @Override
    public void saveCharactor(final Activity activity, final String roleId, final String areaId, final ISaveCharactorListener listener) {
        if (!GameConfigs.getInstance().isLogin()) {
            ToastUtils.showErrToast(activity, sApp.getResources().getString(R.string.lbl_not_login));
            return;
        }
        // Payment later checks these prefs; they are written before the server call, so they stay
        // set even if the save request fails.
        PrefManager.saveSetting(activity, "MOB_ROLE_ID", roleId);
        PrefManager.saveSetting(activity, "MOB_AREA_ID", areaId);
        LogUtils.d(ProfilePictureView.TAG, "ROLE_ID :" + roleId);
        LogUtils.d(ProfilePictureView.TAG, "AREA_ID :" + areaId);

        // Ads are shown only while the hello toast is not showing.
        if (!ToastUtils.isShowHello(activity)) {
            AdsGalviTra.getInstance().showAds(activity, "save_character", "",
                    DeviceUtils.getAdvertisingID(activity) == null ? "" : DeviceUtils.getAdvertisingID(activity), "");
        }
        // The second ad also needs a stored inventory list; when both conditions hold, two showAds
        // calls run back to back.
        String listInventory = Preference.getString(activity, "LIST_INVENTORY");
        if (listInventory != null && !ToastUtils.isShowHello(activity)) {
            AdsGalviTra.getInstance().showAds(activity, "period", "",
                    DeviceUtils.getAdvertisingID(activity) != null ? DeviceUtils.getAdvertisingID(activity) : "", "");
        }
        IGamePresenter presenter = new GamePresenterImpl(new BaseView() {
            @Override
            public void showProgress(String messgae) {
                Utils.showLoading(activity, true);
            }

            @Override
            public void hideProgress() {
                Utils.showLoading(activity, false);
            }

            @Override
            public void success(Object result) {
                // Tracking, the popup and the callback all sit inside the listener null check, so
                // a null listener also skips success tracking.
                if (result instanceof BaseObj) {
                    if (listener != null) {
                        TrackingUtil.getInstance().trackCharactorCreatedSuccess(GameConfigs.getInstance().getUser().getId(), roleId, areaId);
                        SdkConfigObj.Pop pop = GameConfigs.getInstance().getMobPopup();
                        // A popup with a non-empty URL is queued as "pop_link" and shown at once.
                        if (pop != null && !TextUtils.isEmpty(pop.getUrl())) {
                            CaldaZaSDK.getInstance().getQueuePopups().add("pop_link");
                            CaldaZaSDK.getInstance().showPopup();
                        }
                        listener.onSuccess();
                    }
                }
            }

            @Override
            public void error(Object error) {
                ToastUtils.showErrToast(activity, ((BaseObj) error).getMessage());
                TrackingUtil.getInstance().trackCharactorCreatedFailed(GameConfigs.getInstance().getUser().getId(), roleId, areaId);
            }
        });
        // The attempt is tracked before the request, so each call records "created" and then
        // either success or failure.
        TrackingUtil.getInstance().trackCharactorCreated(activity, GameConfigs.getInstance().getUser().getId(), roleId, areaId);

        try {
            // Exceptions thrown while starting the request are only logged, and the listener gets
            // no callback.
            presenter.saveCharactor(roleId, areaId);
        } catch (Exception e) {
            LogUtils.d(ProfilePictureView.TAG, e.getMessage());
        }

    }

    /**
     * From here the lifecycle and UI methods mostly forward to CaldaZaSDK, most of them behind a
     * null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(caldaZaSDK != null) caldaZaSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if(caldaZaSDK != null) {
            // The timer is cancelled only inside the caldaZaSDK check and needs init to have
            // created it.
            timerAsync.cancel();
            caldaZaSDK.onDestroySDK();
        }
        // Uses the static AdsGalviTra instance, not the adsGalviTra field.
        AdsGalviTra.getInstance().onDestroy();

    }

    @Override
    public void shareImageFacebook(Activity activity, Bitmap bitmap) {
        if(caldaZaSDK != null) caldaZaSDK.shareImageFacebook(activity, bitmap);
    }

    @Override
    public void dashboardNew() {
        if(caldaZaSDK != null) caldaZaSDK.dashboardNew();
    }

    @Override
    public void showTextScroll(ArrayList<MessInGameObj> messageList) {
        if(caldaZaSDK != null) caldaZaSDK.showTextScroll(messageList);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults) {
        if(caldaZaSDK != null) caldaZaSDK.onRequestPermissionsResult(activity, requestCode, permission, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(caldaZaSDK != null) caldaZaSDK.onWindowFocusChanged(hasFocus);

    }

    @Override
    public void onBackPressed() {
        // Static call, so it runs without the null check the other forwarders use.
        CaldaZaSDK.onBackPressed();
    }

    @Override
    public void payment(final Activity activity, final String model, final IPaymentListener listener) {
        // Shares mRunable with showLoginForm, so a payment request cancels a pending login dialog
        // and a login request cancels a pending payment.
        if (mHandler != null && mRunable != null) mHandler.removeCallbacks(mRunable);
        mRunable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(ProfilePictureView.TAG, "payment:" + model);
                    // These checks run when the task fires 200 ms later, so they see the login and
                    // character state at that moment.
                    if (!GameConfigs.getInstance().isLogin()) {
                        ToastUtils.showErrToast(activity, activity.getResources().getString(R.string.lbl_not_login));
                        return;
                    }
                    // Both IDs come from saveCharactor; if either is empty, payment stops with a
                    // toast.
                    String roleId = PrefManager.getString(activity, "MOB_ROLE_ID", "");
                    String areaId = PrefManager.getString(activity, "MOB_AREA_ID", "");
                    if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(areaId)) {
                        ToastUtils.showErrToast(activity, activity.getString(R.string.err_empty_charactor));
                        return;
                    }
                    paymentFragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(PaymentFragment.class.getSimpleName());
                    if(paymentFragment == null)
                        paymentFragment = PaymentFragment.newInstance(ApiUtils.getUrlWvPayment(activity, model), new PaymentFragment.PaymentGGSuccess() {
                            @Override
                            public void onPaymentGGSuccess(PurchaseHistoryObj purchaseHistoryObj) {
                                // A Google purchase record is handed to CmdPaymentV3 for
                                // verification, with the caller's listener passed along.
                                CmdPaymentV3.getInstance().verifyPayment(activity, purchaseHistoryObj, listener);
                            }
                        });
                    if(paymentFragment.getDialog() != null) if(paymentFragment.getDialog().isShowing()) return;
                    paymentFragment.show(activity.getFragmentManager(), PaymentFragment.class.getSimpleName());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mHandler.postDelayed(mRunable, 200);
    }

    /**
     * Sends the Firebase token to the server by one of two branches. When logged in and the
     * access-token flag is unset, it sends the user ID; when logged out and the plain flag is
     * unset, it sends an empty user ID. Either way the send waits for the async token callback and
     * needs an app key.
     */
    public void saveFCM(final Activity activity) {
        if (GameConfigs.getInstance().isLogin()
                && !PrefManager.getBoolean(sApp, "SAVE_FCM_NON_TOKEN" + AuthenConfigs.getInstance().getAccessToken(), false)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String refreshedToken = instanceIdResult.getToken();
                    LogUtils.d(ProfilePictureView.TAG, "Firebase Token/regId: " + refreshedToken);
                    // Config is read again inside the callback because it runs later and
                    // asynchronously; the user must still be present for the ID.
                    if (GameConfigs.getInstance().getAppKey() != null && GameConfigs.getInstance().getUser() != null) {
                        int userId = GameConfigs.getInstance().getUser().getId();
                        MobFirebaseMessagingService.getInstance().sendRegistrationToServer(activity, String.valueOf(userId), refreshedToken);
                    }
                }
            });
        } else if (!GameConfigs.getInstance().isLogin()
                && !PrefManager.getBoolean(sApp, "SAVE_FCM_NON_TOKEN", false)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String refreshedToken = instanceIdResult.getToken();
                    LogUtils.d(ProfilePictureView.TAG, "Firebase Token/regId: " + refreshedToken);
                    if (GameConfigs.getInstance().getAppKey() != null) {
                        MobFirebaseMessagingService.getInstance().sendRegistrationToServer(activity, "", refreshedToken);
                    }
                }
            });
        }
    }

}
