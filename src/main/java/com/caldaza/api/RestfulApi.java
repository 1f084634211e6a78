/*
 * Builds the shared HTTP plumbing: getCommonClient returns a new OkHttpClient with three
 * interceptors, and the singleton wraps one such client in a Retrofit instance that uses a Gson
 * converter. The first interceptor stamps device, app and token headers on each request. The
 * second replays the cookies saved in preferences under "game_shared_pref_cookies". The third
 * saves a response's Set-Cookie values under the same key, so cookies carry over between calls and
 * between separately built clients.
 */
package com.caldaza.api;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.Utils;
import com.caldaza.CaldaZaSDK;
import com.caldaza.utils.Preference;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RestfulApi {

    private static final String API_BASE_URL = "https://a.smobgame.com";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RestfulApi INSTANCE;

    /**
     * Static and assigned only in the constructor; it stays null if building the client or
     * Retrofit throws.
     */
    private static Retrofit retrofit;

    public static RestfulApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RestfulApi();
        }
        return INSTANCE;
    }

    /**
     * Any exception is printed and swallowed, leaving retrofit unset while the instance is still
     * returned.
     */
    private RestfulApi() {
        try {
            OkHttpClient httpClient = getCommonClient();
            retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create()).client(httpClient).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh client; interceptors run in the order they are added, so header
     * stamping wraps cookie replay, which wraps cookie saving.
     */
    static OkHttpClient getCommonClient() {
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        return new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Context applicationContext = CaldaZaSDK.getApplicationContext();
                Request.Builder httpRequestBuilder = chain.request().newBuilder()
                        .addHeader("caldaza-device", DeviceUtils.getDevice())
                        .addHeader("caldaza-os", DeviceUtils.getOSInfo())
                        .addHeader("caldaza-resolution", DeviceUtils.getResolution(applicationContext))
                        .addHeader("caldaza-sdk-version", Utils.getSDKVersion(applicationContext))
                        .addHeader("caldaza-appkey", GameConfigs.getInstance().getAppKey())
                        .addHeader("caldaza-app-version", Utils.getGameVersion(applicationContext))
                        .addHeader("caldaza-app-version-code", Utils.getGameVersionCode(applicationContext))
                        .addHeader("caldaza-network", Utils.getNetwork(applicationContext))
                        .addHeader("caldaza-orientation", "" + DeviceUtils.getScreenOrientation(applicationContext))
                        .addHeader("caldaza-distributor", Utils.getReferrer(applicationContext))
                        .addHeader("caldaza_lang", DeviceUtils.getLanguage()).addHeader("caldaza-advertising-id",
                                DeviceUtils.getAdvertisingID(applicationContext))
                        .addHeader("caldaza-appsflyer-id", DeviceUtils.getAppsflyerUID(applicationContext));
                // if user already logged in
                if (AuthenConfigs.getInstance().getAccessToken() != null) {
                    // The token header is added only after login has stored an access token.
                    httpRequestBuilder.addHeader("caldaza-token", AuthenConfigs.getInstance().getAccessToken());
                }
                if (AppsFlyerLib.getInstance().getAppsFlyerUID(applicationContext) != null) {
                    // addHeader appends rather than replaces, so this value is sent alongside the
                    // one from DeviceUtils above.
                    httpRequestBuilder.addHeader("caldaza-appsflyer-id",
                            AppsFlyerLib.getInstance().getAppsFlyerUID(applicationContext));
                }
                Request httpRequest = httpRequestBuilder.build();
                return chain.proceed(httpRequest);
            }
        }).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Context context = CaldaZaSDK.getApplicationContext();
                // add stored cookies
                Request.Builder builder = chain.request().newBuilder();
                // The empty-set default means no Cookie header is sent before any cookie has been
                // saved.
                Set<String> preferences = Preference.getStringSet(context,
                        "game_shared_pref_cookies", new HashSet<>());
                for (String cookie : preferences) {
                    // Each stored value goes out as its own Cookie header line.
                    builder.addHeader("Cookie", cookie);
                }
                return chain.proceed(builder.build());
            }
        }).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Unlike the other two, this interceptor runs the request first and then inspects
                // the response.
                Response originalResponse = chain.proceed(chain.request());

                // Persist any "Set-Cookie" headers of the response
                if (!originalResponse.headers("Set-Cookie").isEmpty()) {
                    Context context = CaldaZaSDK.getApplicationContext();
                    HashSet<String> cookies = new HashSet<>();
                    for (String header : originalResponse.headers("Set-Cookie")) {
                        cookies.add(header);
                    }
                    // The saved set is built only from this response's headers and is not merged
                    // with cookies saved earlier.
                    Preference.save(context, "game_shared_pref_cookies", cookies);
                }
                return originalResponse;
            }
        }).build();
    }

    private interface PlfRestService {
    }

}
