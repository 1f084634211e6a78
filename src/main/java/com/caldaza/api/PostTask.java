/*
 * Sends one form-encoded POST on an AsyncTask worker thread and reports either the response text
 * or an IOException through the nested Callback. doInBackground builds the body from postParams
 * and, when isEncrypted is set, appends a "sign" query parameter. It then adds device, app and
 * token headers and runs the call synchronously on a client from RestfulApi.getCommonClient, whose
 * interceptors add more headers and cookies. In the encrypted mode the reply goes through
 * EncodedResponse, unless isInviteFriend is set, in which case the callback just gets "success";
 * in the plain mode the raw body is passed on. The callbacks run on the worker thread, because
 * they are called inside doInBackground.
 */
package com.caldaza.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.Utils;
import com.caldaza.CaldaZaSDK;
import com.caldaza.model.EncodedResponse;
import com.caldaza.utils.EncryptionUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * All three type parameters are Void because results leave only through the callback;
 * doInBackground always returns null.
 */
public class PostTask extends AsyncTask<Void, Void, Void> {
    private Callback callback;
    private String url;
    private Map<String, String> postParams;
    private boolean isEncrypted;
    /**
     * Defaults to false and is set only by the six-argument constructor; when true, the signature
     * is built from accountId and the reply body is ignored.
     */
    private boolean isInviteFriend = false;
    /**
     * Read once when the task object is created, so a later change to CaldaZaSDK.activity does not
     * reach this task's header values.
     */
    private Activity mActivity = CaldaZaSDK.activity;
    private String accountId;

    /**
     * doInBackground reads the field only at the moment it reports, so the callback in place at
     * that moment is the one that gets called.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public PostTask(String url, Map<String, String> postParams, boolean isEncrypted,
            Callback callback) {
        this.url = url;
        this.postParams = postParams;
        this.isEncrypted = isEncrypted;
        this.callback = callback;
    }

    /**
     * Invite variant: id becomes accountId and is passed to the signing call instead of the
     * default signature.
     */
    public PostTask(String url, Map<String, String> postParams, boolean isEncrypted,
            boolean isInvite, String id, Callback callback) {
        this.url = url;
        this.postParams = postParams;
        this.isEncrypted = isEncrypted;
        this.callback = callback;
        this.isInviteFriend = isInvite;
        this.accountId = id;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            Context context = CaldaZaSDK.getApplicationContext();
            OkHttpClient httpClient = RestfulApi.getCommonClient();
            Log.d("PostTask", "doInBackground: " + context.toString() + httpClient);
            Request request;
            RequestBody body;
            // With no params, an empty byte body is still sent, because OkHttp rejects a POST
            // without a request body.
            if (postParams == null) {
                body = RequestBody.create(null, new byte[] {});
                Log.d("PostTask", "doInBackground: 1 " + body);

            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (String key : postParams.keySet()) {
                    // requireNonNull throws NullPointerException for a null value; that is not an
                    // IOException, so it escapes the catch and onFailure is not called.
                    formBuilder.add(key, Objects.requireNonNull(postParams.get(key)));
                }
                body = formBuilder.build();
                Log.d("PostTask", "doInBackground: 2 " + body);
            }
            Log.d("PostTask", "doInBackground: 3 " + isEncrypted);
            if (isEncrypted) {
                Uri uri = Uri.parse(url);
                // A sign is appended only when the URL lacks one, so a caller-supplied sign is
                // kept; for example, "path?a=1" becomes "path?a=1&sign=<signed value>".
                if (uri.getQueryParameter("sign") == null) {
                    if (isInviteFriend) {
                        Log.d("PostTask", "doInBackground: 4 " + isInviteFriend);
                        // The url field itself is reassigned, so the Request built below uses the
                        // signed address.
                        url = uri.buildUpon()
                                .appendQueryParameter("sign",
                                        EncryptionUtils.getSignedString(context, this.accountId))
                                .build().toString();
                    } else {
                        url = uri.buildUpon()
                                .appendQueryParameter("sign", EncryptionUtils.getSignedString(context)).build()
                                .toString();
                    }
                }

                Log.d("PostTask", "doInBackground: 5 " + uri.getQueryParameter("sign"));
                // Encrypted
                request = new Request.Builder().url(url).method("POST", body)
                        .addHeader("Authorization", "Bearer " + AuthenConfigs.getInstance().getAccessToken())
                        .addHeader("caldaza-device", Utils.stringNormalize(DeviceUtils.getDevice()))
                        .addHeader("caldaza-os", Utils.stringNormalize(DeviceUtils.getOSInfo()))
                        .addHeader("caldaza-resolution",
                                Utils.stringNormalize(DeviceUtils.getResolution(mActivity)))
                        .addHeader("caldaza-sdk-version", Utils.stringNormalize(Utils.getSDKVersion(mActivity)))
                        .addHeader("caldaza-appkey",
                                Utils.stringNormalize(GameConfigs.getInstance().getAppKey()))
                        .addHeader("caldaza-app-version",
                                Utils.stringNormalize(Utils.getGameVersion(mActivity)))
                        .addHeader("caldaza-app-version-code",
                                Utils.stringNormalize(Utils.getGameVersionCode(mActivity)))
                        .addHeader("caldaza-network", Utils.stringNormalize(Utils.getNetwork(mActivity)))
                        .addHeader("caldaza-token",
                                Utils.stringNormalize(AuthenConfigs.getInstance().getAccessToken()))
                        .addHeader("caldaza-orientation",
                                Utils.stringNormalize("" + DeviceUtils.getScreenOrientation(mActivity)))
                        .addHeader("caldaza_lang", Utils.stringNormalize(DeviceUtils.getLanguage()))
                        .addHeader("caldaza-distributor",
                                Utils.stringNormalize(Utils.getReferrer(mActivity)))
                        .addHeader("caldaza-advertising-id",
                                Utils.stringNormalize(DeviceUtils.getAdvertisingID(mActivity)))
                        .addHeader("caldaza-appsflyer-id",
                                AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity))
                        .build();

                // execute() blocks this worker thread until the reply arrives; a null body makes
                // requireNonNull throw NullPointerException rather than reach onFailure.
                ResponseBody response = httpClient.newCall(request).execute().body();
                String returnJson = Objects.requireNonNull(response).string();
                // In the invite flow the reply text is read but not examined; any completed call
                // counts as success.
                if (isInviteFriend) {
                    if (callback != null) {
                        callback.onSuccess("success");
                        Log.d("PostTask", "doInBackground: 6 ");
                    }
                } else {
                    // The JSON reply is parsed into EncodedResponse, and only its decoded data is
                    // handed to the callback.
                    EncodedResponse encodedResponse = EncodedResponse.parse(returnJson);
                    if (callback != null) {
                        callback.onSuccess(encodedResponse.getDecodedData());
                        Log.d("PostTask", "doInBackground: 7 " + encodedResponse.getDecodedData());
                    }

                }
            } else {
                // Un-encrypted
                request = new Request.Builder().url(url).method("POST", body)
                        .addHeader("Authorization", "Bearer " + AuthenConfigs.getInstance().getAccessToken())
                        .addHeader("caldaza-device", Utils.stringNormalize(DeviceUtils.getDevice()))
                        .addHeader("caldaza-os", Utils.stringNormalize(DeviceUtils.getOSInfo()))
                        .addHeader("caldaza-resolution",
                                Utils.stringNormalize(DeviceUtils.getResolution(mActivity)))
                        .addHeader("caldaza-sdk-version", Utils.stringNormalize(Utils.getSDKVersion(mActivity)))
                        .addHeader("caldaza-appkey",
                                Utils.stringNormalize(GameConfigs.getInstance().getAppKey()))
                        .addHeader("caldaza-app-version",
                                Utils.stringNormalize(Utils.getGameVersion(mActivity)))
                        .addHeader("caldaza-app-version-code",
                                Utils.stringNormalize(Utils.getGameVersionCode(mActivity)))
                        .addHeader("caldaza-network", Utils.stringNormalize(Utils.getNetwork(mActivity)))
                        .addHeader("caldaza-token",
                                Utils.stringNormalize(AuthenConfigs.getInstance().getAccessToken()))
                        .addHeader("caldaza-orientation",
                                Utils.stringNormalize("" + DeviceUtils.getScreenOrientation(mActivity)))
                        .addHeader("caldaza_lang", Utils.stringNormalize(DeviceUtils.getLanguage()))
                        .addHeader("caldaza-distributor",
                                Utils.stringNormalize(Utils.getReferrer(mActivity)))
                        .addHeader("caldaza-advertising-id",
                                Utils.stringNormalize(DeviceUtils.getAdvertisingID(mActivity)))
                        .addHeader("caldaza-appsflyer-id",
                                AppsFlyerLib.getInstance().getAppsFlyerUID(mActivity))
                        .build();

                // The plain branch hands the body string to the callback unchanged, with no
                // decoding.
                ResponseBody response = httpClient.newCall(request).execute().body();
                String rawData = Objects.requireNonNull(response).string();
                Log.d("PostTask", "doInBackground: 8 " + rawData + String.valueOf(this.callback));
                if (callback != null) {
                    callback.onSuccess(rawData);
                }
            }

        } catch (IOException e) {
            // Only IOException is caught here; any other exception propagates out of
            // doInBackground without reaching the callback.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e);
            }
        }
        return null;
    }

    /**
     * onSuccess gets decoded data, raw text or "success", depending on the mode; onFailure
     * receives only the IOExceptions caught above.
     */
    public interface Callback {
        void onSuccess(String data);

        void onFailure(Throwable throwable);
    }
}
