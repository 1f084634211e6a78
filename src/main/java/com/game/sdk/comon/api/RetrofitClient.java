/*
 * Creates the ApiService once and caches it for the whole SDK. The first getApi call reads api_url
 * through GameSdk's application, so that application must already be set. clearInstant drops the
 * cache, and the next getApi builds a new client.
 */
package com.game.sdk.comon.api;

import android.os.Handler;
import android.os.Looper;

import com.caldaza.R;
import com.game.sdk.comon.config.AuthenConfigs;
import com.game.sdk.comon.config.GameConfigs;
import com.game.sdk.comon.game.GameSdk;
import com.game.sdk.comon.utils.DeviceUtils;
import com.game.sdk.comon.utils.Utils;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The SDK server's client: token and app key headers, callbacks on the main thread. */
public class RetrofitClient {
    private static ApiService api;

    public static synchronized ApiService getApi() {
        if (api == null) {
            // The interceptor reads the token, app key and language when each request is sent, not
            // when the client is built. A later login therefore changes the headers without a
            // rebuild.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    String token = Utils.stringNormalize(AuthenConfigs.getInstance().getAccessToken());
                    return chain.proceed(chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token)
                            .header("caldaza-token", token)
                            .header("caldaza-appkey", Utils.stringNormalize(GameConfigs.getInstance().getAppKey()))
                            .header("caldaza_lang", DeviceUtils.getLanguage())
                            .build());
                }
            }).build();
            api = create(GameSdk.getInstance().getApplication().getString(R.string.api_url), client, ApiService.class);
        }
        return api;
    }

    /** A Retrofit service on baseUrl whose callbacks run on the main thread. */
    public static <T> T create(String baseUrl, OkHttpClient client, Class<T> service) {
        // The callback executor posts to the main looper, so onResponse and onFailure run on the
        // UI thread and may touch views.
        final Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .build().create(service);
    }

    public static void clearInstant() {
        api = null;
    }
}
