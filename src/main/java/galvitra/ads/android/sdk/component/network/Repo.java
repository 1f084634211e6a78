/*
 * Lazily built singleton that talks to the ads server through Retrofit with three GET endpoints.
 * The first getRePo() reads the base URL from the ads_api_url resource through GameSdk's
 * application, so the SDK must be initialised before then. Inventory and ad requests are enqueued
 * asynchronously and their results go to the caller's callback; view tracking is fire-and-forget,
 * with its body closed and its failures dropped.
 */
package galvitra.ads.android.sdk.component.network;

import com.game.sdk.comon.api.RetrofitClient;
import com.game.sdk.comon.game.GameSdk;

import galvitra.ads.android.sdk.R;
import galvitra.ads.android.sdk.component.callback.FundAdsRequestCallBackImpl;
import galvitra.ads.android.sdk.component.model.networkmodel.AdsFunModel;
import galvitra.ads.android.sdk.component.model.networkmodel.DataInventory;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The ads server (setting ads_api_url); every call carries CustomInterceptor's headers. */
public class Repo {
    private static Repo instance;
    private final AdsApi api;

    interface AdsApi {
        @GET("inventories")
        Call<DataInventory.ListModel> getInventories();

        @GET("request")
        Call<AdsFunModel> requestAds(@Query("inventory_id") int inventoryId, @Query("inventory_code") String inventoryCode);

        @GET("tracking/view")
        Call<ResponseBody> trackingView(@Query("inventory_id") int inventoryId, @Query("inventory_code") String inventoryCode, @Query("raa_id") Integer raaId);
    }

    private Repo() {
        // Application interceptor: its headers(...) drops the FORCE_CACHE header it set just before.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CustomInterceptor()).build();
        api = RetrofitClient.create(GameSdk.getInstance().getApplication().getString(R.string.ads_api_url), client,
                AdsApi.class);
    }

    /**
     * synchronized so two first calls racing each other still build one client.
     */
    public static synchronized Repo getRePo() {
        if (instance == null) {
            instance = new Repo();
        }
        return instance;
    }

    public void getListInventory(FundAdsRequestCallBackImpl<DataInventory.ListModel> callback) {
        api.getInventories().enqueue(callback);
    }

    public void requestAds(FundAdsRequestCallBackImpl<AdsFunModel> callback, int inventoryId, String inventoryCode) {
        api.requestAds(inventoryId, inventoryCode).enqueue(callback);
    }

    public void trackingView(int inventoryId, String inventoryCode, Integer raaId) {
        api.trackingView(inventoryId, inventoryCode, raaId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx replies; closing a present body releases
                // its connection, since nothing reads it.
                if (response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
